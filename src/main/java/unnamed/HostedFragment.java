/*
 * Fragment base whose helpers forward to the BaseActivity hosting it. Each helper fetches that
 * activity through getHostActivity. When the fragment is detached, the helpers do nothing or
 * return 0 or null.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

public class HostedFragment extends Fragment {

    public static Drawable tintDrawable(Drawable base, int color) {
        return DrawableUtils.tint(base, color);
    }

    public BaseActivity getHostActivity() {
        // The cast turns a null activity into null, but it throws ClassCastException if the host
        // is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public int getHostColor(int resId) {
        BaseActivity hostActivity = getHostActivity();
        // A detached fragment gets 0, the same int as a fully transparent color, so callers cannot
        // tell the two apart.
        return hostActivity != null ? hostActivity.getThemeColor(resId) : 0;
    }

    public Drawable getHostDrawable(int resId) {
        BaseActivity hostActivity = getHostActivity();
        return hostActivity != null ? hostActivity.getThemeDrawable(resId) : null;
    }

    /**
     * The view goes to the host's custom bar slot through setCustomView, together with the layout
     * params and the touchable flag.
     */
    public void setHostView(View view, ActionBar.LayoutParams lp,
            boolean isTouchable) {
        BaseActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.setCustomView(view, lp, isTouchable);
        }
    }

    public void setHostViewVisible(View view, boolean visible) {
        BaseActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.setFullWidthCustomView(view, visible);
        }
    }

    public void resetHost() {
        BaseActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.setHomeAsUpEnabled();
        }
    }

    public void setHostTextRes(int titleRes, boolean withHome) {
        BaseActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.setTitleRes(titleRes, withHome);
        }
    }

    public void setHostTitle(CharSequence title, boolean withHome) {
        BaseActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.setTitleText(title, withHome);
        }
    }
}
