package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of the account creation's password form (the second page of the three-page flow):
 * the password and its confirmation, and the create button.
 */
public final class SecondaryFormBinding {
  @NonNull private final View rootView;

  @NonNull public final TextView headerText;

  @NonNull public final TextInputLayout emailLayout;

  @NonNull public final EditText emailInput;

  @NonNull public final TextInputLayout confirmLayout;

  @NonNull public final EditText confirmInput;

  @NonNull public final Button createAccountButton;

  private SecondaryFormBinding(@NonNull View rootView, @NonNull TextView headerText,
      @NonNull TextInputLayout emailLayout, @NonNull EditText emailInput,
      @NonNull TextInputLayout confirmLayout, @NonNull EditText confirmInput,
      @NonNull Button createAccountButton) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.emailLayout = emailLayout;
    this.emailInput = emailInput;
    this.confirmLayout = confirmLayout;
    this.confirmInput = confirmInput;
    this.createAccountButton = createAccountButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SecondaryFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.secondHeaderText;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) break missingId;
      id = R.id.secondPasswordLayout;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) break missingId;
      id = R.id.secondPasswordInput;
      EditText emailInput = rootView.findViewById(id);
      if (emailInput == null) break missingId;
      id = R.id.secondConfirmLayout;
      TextInputLayout confirmLayout = rootView.findViewById(id);
      if (confirmLayout == null) break missingId;
      id = R.id.secondConfirmInput;
      EditText confirmInput = rootView.findViewById(id);
      if (confirmInput == null) break missingId;
      id = R.id.secondCreateAccountButton;
      Button createAccountButton = rootView.findViewById(id);
      if (createAccountButton == null) break missingId;
      return new SecondaryFormBinding(rootView, headerText, emailLayout, emailInput, confirmLayout,
          confirmInput, createAccountButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
