package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of the sign-in flow's welcome screen (layout fragment_welcome): its two buttons, and
 * the title, subtitle and illustration that a layout variant may leave out.
 */
public final class FragmentWelcomeBinding {
  @NonNull private final View rootView;

  @NonNull public final Button firstButton;

  @NonNull public final Button secondButton;

  @Nullable public final TextView titleView;

  @Nullable public final TextView subtitleView;

  @Nullable public final ImageView illustration;

  private FragmentWelcomeBinding(@NonNull View rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @Nullable TextView titleView, @Nullable TextView subtitleView,
      @Nullable ImageView illustration) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.illustration = illustration;
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    int id = R.id.firstButton;
    Button firstButton = (Button) rootView.findViewById(id);
    if (firstButton != null) {
      id = R.id.secondButton;
      Button secondButton = (Button) rootView.findViewById(id);
      if (secondButton != null) {
        return new FragmentWelcomeBinding(rootView, firstButton, secondButton,
            (TextView) rootView.findViewById(R.id.titleView),
            (TextView) rootView.findViewById(R.id.subtitleView),
            (ImageView) rootView.findViewById(R.id.illustration));
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
