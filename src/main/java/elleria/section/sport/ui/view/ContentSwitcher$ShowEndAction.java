package elleria.section.sport.ui.view;

final class ContentSwitcher$ShowEndAction implements Runnable {
    final ContentSwitcher switcher;

    ContentSwitcher$ShowEndAction(ContentSwitcher contentSwitcher) {
        this.switcher = contentSwitcher;
    }

    @Override
    public final void run() {
        // Cleared so that the next show call animates again.
        this.switcher.showing = false;
    }
}
