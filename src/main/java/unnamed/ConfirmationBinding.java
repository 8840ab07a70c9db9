package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of the e-mail sign-in link screen (layout fragment_confirmation): the title, the
 * e-mail field in its layout, the send and cancel buttons.
 */
public final class ConfirmationBinding {
  @NonNull private final View rootView;

  @NonNull public final TextView title;

  @NonNull public final TextInputEditText emailInput;

  @NonNull public final TextInputLayout emailLayout;

  @NonNull public final Button primaryButton;

  @NonNull public final Button secondaryButton;

  private ConfirmationBinding(@NonNull View rootView, @NonNull TextView title,
      @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailLayout,
      @NonNull Button primaryButton, @NonNull Button secondaryButton) {
    this.rootView = rootView;
    this.title = title;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @NonNull
  public static ConfirmationBinding bind(@NonNull View rootView) {
    return new ConfirmationBinding(rootView, rootView.findViewById(R.id.title),
        rootView.findViewById(R.id.emailInput), rootView.findViewById(R.id.emailLayout),
        rootView.findViewById(R.id.primaryButton), rootView.findViewById(R.id.secondaryButton));
  }
}
