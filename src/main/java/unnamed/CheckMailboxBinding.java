package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/** View binding of the check-your-mailbox dialog (layout check_mailbox): its title and message. */
public final class CheckMailboxBinding {
  @NonNull private final View rootView;

  @NonNull public final TextView title;

  @NonNull public final TextView message;

  private CheckMailboxBinding(@NonNull View rootView, @NonNull TextView title, @NonNull TextView message) {
    this.rootView = rootView;
    this.title = title;
    this.message = message;
  }

  @NonNull
  public static CheckMailboxBinding bind(@NonNull View rootView) {
    int id = R.id.title;
    TextView title = (TextView) rootView.findViewById(id);
    if (title != null) {
      id = R.id.message;
      TextView message = (TextView) rootView.findViewById(id);
      if (message != null) {
        return new CheckMailboxBinding(rootView, title, message);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
