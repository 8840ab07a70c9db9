package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of the account creation's first form: the e-mail field, and either the password and
 * its confirmation with the create button (one-form variant) or a button that checks the e-mail
 * first (alt variant); the optional views are null in the variant without them.
 */
public final class PrimaryFormBinding {
  @NonNull private final View rootView;

  @Nullable public final TextView headerText;

  @NonNull public final TextInputLayout emailLayout;

  @NonNull public final EditText emailInput;

  @NonNull public final TextInputLayout emailConfirmLayout;

  @Nullable public final EditText emailConfirmInput;

  @NonNull public final TextInputLayout confirmLayout;

  @Nullable public final EditText passwordInput;

  @Nullable public final Button createAccountButton;

  @Nullable public final Button altButton;

  private PrimaryFormBinding(@NonNull View rootView, @Nullable TextView headerText,
      @NonNull TextInputLayout emailLayout, @NonNull EditText emailInput,
      @NonNull TextInputLayout emailConfirmLayout, @Nullable EditText emailConfirmInput,
      @NonNull TextInputLayout confirmLayout, @Nullable EditText passwordInput,
      @Nullable Button createAccountButton, @Nullable Button altButton) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.emailLayout = emailLayout;
    this.emailInput = emailInput;
    this.emailConfirmLayout = emailConfirmLayout;
    this.emailConfirmInput = emailConfirmInput;
    this.confirmLayout = confirmLayout;
    this.passwordInput = passwordInput;
    this.createAccountButton = createAccountButton;
    this.altButton = altButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PrimaryFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emailLayout;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) break missingId;
      id = R.id.emailInput;
      EditText emailInput = rootView.findViewById(id);
      if (emailInput == null) break missingId;
      id = R.id.emailConfirmLayout;
      TextInputLayout emailConfirmLayout = rootView.findViewById(id);
      if (emailConfirmLayout == null) break missingId;
      id = R.id.confirmLayout;
      TextInputLayout confirmLayout = rootView.findViewById(id);
      if (confirmLayout == null) break missingId;
      return new PrimaryFormBinding(rootView, rootView.findViewById(R.id.headerText), emailLayout,
          emailInput, emailConfirmLayout, rootView.findViewById(R.id.emailConfirmInput), confirmLayout,
          rootView.findViewById(R.id.passwordInput), rootView.findViewById(R.id.createAccountButton),
          rootView.findViewById(R.id.altButton));
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
