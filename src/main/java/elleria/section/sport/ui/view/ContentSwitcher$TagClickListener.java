package elleria.section.sport.ui.view;

import android.view.View;

/**
 * Wraps a tab's click listener so that the tab also becomes the selected one.
 */
final class ContentSwitcher$TagClickListener implements View.OnClickListener {
    final ContentSwitcher switcher;
    final View.OnClickListener listener;
    final String tag;

    ContentSwitcher$TagClickListener(ContentSwitcher contentSwitcher, View.OnClickListener onClickListener, String str) {
        this.switcher = contentSwitcher;
        this.listener = onClickListener;
        this.tag = str;
    }

    @Override
    public final void onClick(View view) {
        // The caller's listener runs before the selection changes, so it still sees the old
        // activated state.
        this.listener.onClick(view);
        this.switcher.setItemSelected(this.tag);
    }
}
