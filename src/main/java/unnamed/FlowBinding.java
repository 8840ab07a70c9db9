package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

/**
 * View binding of the account creation flow (layout fragment_signup): the step progress, the
 * flipper whose pages are the forms, and the content view that holds them.
 */
public final class FlowBinding {
  @NonNull private final View rootView;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final ViewFlipper flipper;

  @NonNull public final View contentView;

  private FlowBinding(@NonNull View rootView, @NonNull ProgressBar progressBar,
      @NonNull ViewFlipper flipper, @NonNull View contentView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.flipper = flipper;
    this.contentView = contentView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) break missingId;
      id = R.id.flipper;
      ViewFlipper flipper = rootView.findViewById(id);
      if (flipper == null) break missingId;
      id = R.id.contentView;
      View contentView = rootView.findViewById(id);
      if (contentView == null) break missingId;
      return new FlowBinding(rootView, progressBar, flipper, contentView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
