package elleria.ui.other.view.parallax;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * ParallaxedView class is just a view with a WeakReference to it for Scroll
 */
public abstract class ParallaxedView {
    public static boolean isAPI11;

    static {
        isAPI11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    protected int lastOffset;
    protected WeakReference<View> view;

    public ParallaxedView(View view) {
        super();
        this.lastOffset = 0;
        this.view = new WeakReference<View>(view);
    }

    /**
     * True only when the held view is non-null, not yet collected, and equals other.
     */
    public boolean is(View other) {
        return (other != null && this.view != null
                && this.view.get() != null && this.view.get().equals(other));
    }

    /**
     * setTranslationY exists only from API 11; the isAPI11 check guards the call, so the lint
     * warning is suppressed.
     */
    @SuppressLint({"NewApi"})
    public void setOffset(float offset) {
        // Once the view has been collected, the offset is dropped without effect.
        View localView = this.view.get();
        if (localView != null) {
            if (isAPI11) {
                localView.setTranslationY(offset);
            } else {
                translatePreICS(localView, offset);
            }
        }
    }

    public void setView(View view) {
        this.view = new WeakReference<View>(view);
    }

    protected abstract void translatePreICS(View view, float offset);
}
