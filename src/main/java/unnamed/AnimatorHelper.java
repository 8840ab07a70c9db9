package unnamed;

import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The help panel's slides: eased at both ends, with no end listener left from an earlier
 * animation of the same view.
 */
public final class AnimatorHelper {
    private AnimatorHelper() {
    }

    public static ViewPropertyAnimator apply(ViewPropertyAnimator animator) {
        return animator.setInterpolator(new AccelerateDecelerateInterpolator()).setListener(null);
    }
}
