/*
 * WebView that, after the framework has handled each scroll change, forwards it to one optional
 * ScrollListener together with itself and the new and old left and top offsets.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.ScrollListener;

public class ObservableWebView extends WebView {

    private ScrollListener scrollListener = null;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Without a listener the scroll change is only handled by WebView itself.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

}
