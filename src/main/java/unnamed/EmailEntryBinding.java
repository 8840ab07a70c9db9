package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of the e-mail entry screen (layout fragment_email_entry): title, text, the e-mail
 * field in its layout, and the submit button.
 */
public final class EmailEntryBinding {
  @NonNull private final View rootView;

  @NonNull public final TextView titleText;

  @NonNull public final TextView bodyText;

  @NonNull public final TextInputLayout emailLayout;

  @NonNull public final EditText emailEditText;

  @NonNull public final Button submitButton;

  private EmailEntryBinding(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull TextView bodyText, @NonNull TextInputLayout emailLayout,
      @NonNull EditText emailEditText, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.emailLayout = emailLayout;
    this.emailEditText = emailEditText;
    this.submitButton = submitButton;
  }

  @NonNull
  public static EmailEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleText;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) break missingId;
      id = R.id.bodyText;
      TextView bodyText = (TextView) rootView.findViewById(id);
      if (bodyText == null) break missingId;
      id = R.id.emailLayout;
      TextInputLayout emailLayout = (TextInputLayout) rootView.findViewById(id);
      if (emailLayout == null) break missingId;
      id = R.id.emailEditText;
      EditText emailEditText = (EditText) rootView.findViewById(id);
      if (emailEditText == null) break missingId;
      id = R.id.submitButton;
      Button submitButton = (Button) rootView.findViewById(id);
      if (submitButton == null) break missingId;
      return new EmailEntryBinding(rootView, titleText, bodyText, emailLayout, emailEditText, submitButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
