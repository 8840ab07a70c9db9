/*
 * Web view that shows a single ad page. loadAd keeps a weak reference to the hosting activity,
 * enables JavaScript, installs a LigAdWebViewClient built from this view and that activity, and
 * loads the ad page with the ad id in its query. initView runs from both constructors and sets the
 * height cap that onMeasure applies. onDetachedFromWindow drops the activity reference.
 */
package elleria.library.thirdparty.ligatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.LigAdWebViewClient;

public class LigAdViewBest extends WebView {

    /**
     * Held weakly so the view does not keep the activity reachable; loadAd replaces it and
     * detaching clears it.
     */
    public WeakReference<Activity> activity;
    public String backgroundColor = "#FFFFFF";
    private int maxHeight = 0;

    public LigAdViewBest(Context context) {
        super(context);
        initView();
    }

    public LigAdViewBest(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // The cap is twice the screen height in pixels, e.g. a 1920 px screen gives 3840.
        maxHeight = displaymetrics.heightPixels * 2;

        setLongClickable(true);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Load an ad into this WebView.
     *
     * @param context the Activity which contains this AdView.
     * @param adId    the ID of the ad that has to be displayed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void loadAd(Activity context, int adId) {
        // Clears the previous activity before replacing it, so repeated loads leave no stale
        // reference behind.
        if (activity != null) {
            activity.clear();
        }

        activity = new WeakReference<>(context);

        setVisibility(View.VISIBLE);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new LigAdWebViewClient(this, context));
        final String url = String.format(Locale.getDefault(), "https://a-ssl.ligatus.com/?s=1&ids=%d", adId);
        loadUrl(url);
    }

    @Override protected void onDetachedFromWindow() {
        if (activity != null) {
            activity.clear();
        }

        super.onDetachedFromWindow();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers, the view is measured AT_MOST maxHeight.
        final int newheightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newheightMeasureSpec);
    }

    public void setBackgroundColor(String color) {
        backgroundColor = color;
    }

}
