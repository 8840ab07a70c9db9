package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of the e-mail and password sign-in screen (layout fragment_email_password): the two
 * fields in their layouts, the sign-in button and the sign-up button.
 */
public final class LoginBinding {
  @NonNull private final View rootView;

  @NonNull public final TextInputLayout emailLayout;

  @NonNull public final EditText email;

  @NonNull public final TextInputLayout passwordLayout;

  @NonNull public final EditText password;

  @NonNull public final Button loginBtn;

  @NonNull public final Button signUpBtn;

  private LoginBinding(@NonNull View rootView, @NonNull TextInputLayout emailLayout,
      @NonNull EditText email, @NonNull TextInputLayout passwordLayout, @NonNull EditText password,
      @NonNull Button loginBtn, @NonNull Button signUpBtn) {
    this.rootView = rootView;
    this.emailLayout = emailLayout;
    this.email = email;
    this.passwordLayout = passwordLayout;
    this.password = password;
    this.loginBtn = loginBtn;
    this.signUpBtn = signUpBtn;
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emailLayout;
      TextInputLayout emailLayout = (TextInputLayout) rootView.findViewById(id);
      if (emailLayout == null) break missingId;
      id = R.id.email;
      EditText email = (EditText) rootView.findViewById(id);
      if (email == null) break missingId;
      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = (TextInputLayout) rootView.findViewById(id);
      if (passwordLayout == null) break missingId;
      id = R.id.password;
      EditText password = (EditText) rootView.findViewById(id);
      if (password == null) break missingId;
      id = R.id.loginBtn;
      Button loginBtn = (Button) rootView.findViewById(id);
      if (loginBtn == null) break missingId;
      id = R.id.signUpBtn;
      Button signUpBtn = (Button) rootView.findViewById(id);
      if (signUpBtn == null) break missingId;
      return new LoginBinding(rootView, emailLayout, email, passwordLayout, password, loginBtn, signUpBtn);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
