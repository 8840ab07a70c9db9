package unnamed;

import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * The AR viewer's controls come in decelerating (they leave accelerating), with no end listener
 * left from an earlier animation of the same view.
 */
public final class ShowAnimation {
    private ShowAnimation() {
    }

    public static ViewPropertyAnimator apply(ViewPropertyAnimator animator) {
        return animator.setInterpolator(new DecelerateInterpolator()).setListener(null);
    }
}
