package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/** View binding of the profile's name edit (EditProfileDialog, layout edit_profile): the first and last name fields. */
public final class EditProfileBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final EditText firstName;

  @NonNull public final EditText lastName;

  private EditProfileBinding(@NonNull LinearLayout rootView, @NonNull EditText firstName, @NonNull EditText lastName) {
    this.rootView = rootView;
    this.firstName = firstName;
    this.lastName = lastName;
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    int id = R.id.firstName;
    EditText firstName = (EditText) rootView.findViewById(id);
    if (firstName != null) {
      id = R.id.lastName;
      EditText lastName = (EditText) rootView.findViewById(id);
      if (lastName != null) {
        return new EditProfileBinding((LinearLayout) rootView, firstName, lastName);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
