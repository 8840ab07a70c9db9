/*
 * HorizontalScrollView that reports each scroll position change to one optional ScrollListener.
 * The framework handles the change first; the listener then receives this view with the new and
 * old left and top offsets.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import unnamed.ScrollListener;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Holds at most one listener: setting another replaces it, and setting null stops the
     * forwarding.
     */
    private ScrollListener scrollListener = null;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
