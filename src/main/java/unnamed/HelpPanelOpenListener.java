package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dalrofen.arviewer.HelpPanel;

/**
 * End of the help panel's first step when it opens again (toggle): the reverse of collapse, the
 * panel rises from its hidden position back into place, and collapses by itself 5 s later.
 */
public class HelpPanelOpenListener extends AnimatorListenerAdapter {
    private final HelpPanel panel;

    public HelpPanelOpenListener(HelpPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnimatorHelper.apply(panel.animate().setDuration(300).translationY(0f));
        HelpPanel.scheduleAutoHide(panel);
    }
}
