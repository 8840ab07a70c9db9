package elleria.section.sport.ui.view;

import unnamed.ViewUtils;

/**
 * Runs only when the hide animation completes; cancelling it skips this.
 */
final class ContentSwitcher$HideEndAction implements Runnable {
    final ContentSwitcher switcher;
    final boolean goneOnEnd;

    ContentSwitcher$HideEndAction(ContentSwitcher contentSwitcher, boolean goneOnEnd) {
        this.switcher = contentSwitcher;
        this.goneOnEnd = goneOnEnd;
    }

    @Override
    public final void run() {
        if (this.goneOnEnd) {
            ViewUtils.setGone(this.switcher);
        }
        // Cleared last so that the next hide call can start.
        this.switcher.hiding = false;
    }
}
