/*
 * Declares the two callbacks a WebView host gets when page content enters or leaves a full-screen
 * custom view.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;

public interface FullscreenCallback {
    void onHideCustomView();

    void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback);
}
