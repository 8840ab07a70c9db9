package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * View binding of the sign-in hub's profile screen (UserProfileFragment, layout fragment_account): picture, names,
 * e-mail, the password row, and the name, password, newsletters, sign-out and deletion buttons.
 */
public final class AccountBinding {
  @NonNull private final ScrollView rootView;

  @NonNull public final ImageView userPictureIV;
  @NonNull public final TextView userNameTV;
  @NonNull public final TextView nameTV;
  @NonNull public final TextView emailTV;
  @NonNull public final Button modifyUserNamesBtn;
  @NonNull public final View passwordTIL;
  @NonNull public final Button modifyPasswordBtn;
  @NonNull public final View divider;
  @NonNull public final Button showNewslettersBtn;
  @NonNull public final Button disconnectBtn;
  @NonNull public final Button deleteAccountBtn;

  private AccountBinding(@NonNull ScrollView rootView, @NonNull ImageView userPictureIV, @NonNull TextView userNameTV,
      @NonNull TextView nameTV, @NonNull TextView emailTV, @NonNull Button modifyUserNamesBtn, @NonNull View passwordTIL,
      @NonNull Button modifyPasswordBtn, @NonNull View divider, @NonNull Button showNewslettersBtn,
      @NonNull Button disconnectBtn, @NonNull Button deleteAccountBtn) {
    this.rootView = rootView;
    this.userPictureIV = userPictureIV;
    this.userNameTV = userNameTV;
    this.nameTV = nameTV;
    this.emailTV = emailTV;
    this.modifyUserNamesBtn = modifyUserNamesBtn;
    this.passwordTIL = passwordTIL;
    this.modifyPasswordBtn = modifyPasswordBtn;
    this.divider = divider;
    this.showNewslettersBtn = showNewslettersBtn;
    this.disconnectBtn = disconnectBtn;
    this.deleteAccountBtn = deleteAccountBtn;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.userPictureIV;
      ImageView userPictureIV = (ImageView) rootView.findViewById(id);
      if (userPictureIV == null) break missingId;
      id = R.id.userNameTV;
      TextView userNameTV = (TextView) rootView.findViewById(id);
      if (userNameTV == null) break missingId;
      id = R.id.nameTV;
      TextView nameTV = (TextView) rootView.findViewById(id);
      if (nameTV == null) break missingId;
      id = R.id.emailTV;
      TextView emailTV = (TextView) rootView.findViewById(id);
      if (emailTV == null) break missingId;
      id = R.id.modifyUserNamesBtn;
      Button modifyUserNamesBtn = (Button) rootView.findViewById(id);
      if (modifyUserNamesBtn == null) break missingId;
      id = R.id.passwordTIL;
      View passwordTIL = rootView.findViewById(id);
      if (passwordTIL == null) break missingId;
      id = R.id.modifyPasswordBtn;
      Button modifyPasswordBtn = (Button) rootView.findViewById(id);
      if (modifyPasswordBtn == null) break missingId;
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) break missingId;
      id = R.id.showNewslettersBtn;
      Button showNewslettersBtn = (Button) rootView.findViewById(id);
      if (showNewslettersBtn == null) break missingId;
      id = R.id.disconnectBtn;
      Button disconnectBtn = (Button) rootView.findViewById(id);
      if (disconnectBtn == null) break missingId;
      id = R.id.deleteAccountBtn;
      Button deleteAccountBtn = (Button) rootView.findViewById(id);
      if (deleteAccountBtn == null) break missingId;
      return new AccountBinding((ScrollView) rootView, userPictureIV, userNameTV, nameTV, emailTV, modifyUserNamesBtn,
          passwordTIL, modifyPasswordBtn, divider, showNewslettersBtn, disconnectBtn, deleteAccountBtn);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
