/*
 * Shows the consent page in a WebView, built from the configuration held by CmpViewModel. onCreate
 * fires the display callback, keeps the WebView hidden, enables JavaScript and registers the
 * bridge as "mobileInterface". Each onResume reloads the URL and content and loads the page. When
 * loading finishes the page is shown, and on a settings call setupSettings also receives the
 * stored consents. Each bridge method passes the choice to CmpViewModel, fires the close callback
 * and finishes the activity.
 */
package com.lorveria;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * CmpWebViewActivity is where CMP is displayed - it contains a WebView
 */
public class CmpWebViewActivity extends Activity {

    public WebView mWebView;
    public String mContentUrl;
    public String mContent;
    public boolean mIsSettingsCall = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cmp_webview);

        // Runs before the WebView is set up. The delegate hears about the display only when the
        // shared flag is not already set, so a recreated activity doesn't report it twice.
        fireDisplayCallback();

        mWebView = findViewById(R.id.cmp_webview);
        // Hidden until onPageFinished, so a page that is still loading is never shown.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Bridge for callbacks from the CMP page
        CmpActionListener listener = new CmpActionListener() {
            @JavascriptInterface
            @Override
            public void onAccept(String consentsArray, String consentsString, String history) {
                // handleCmpAction has already cleared the display flag. fireCloseCallback
                // therefore takes its completion branch on a non-settings call and also requests
                // GPS.
                CmpViewModel.getInstance().handleCmpAction(CmpWebViewActivity.this, SPTPermissionsManager.ButtonEventType.accept, consentsArray, consentsString, history);
                fireCloseCallback();
                finish();
            }

            @JavascriptInterface
            @Override
            public void onCancel() {
                // The nulls are never read, because handleCmpAction skips storage and the server
                // call for cancel.
                CmpViewModel.getInstance().handleCmpAction(CmpWebViewActivity.this, SPTPermissionsManager.ButtonEventType.cancel, null, null, null);
                fireCloseCallback();
                finish();
            }

            @JavascriptInterface
            @Override
            public void onRefuse(String consentsArray, String consentsString, String history) {
                CmpViewModel.getInstance().handleCmpAction(CmpWebViewActivity.this, SPTPermissionsManager.ButtonEventType.refuse, consentsArray, consentsString, history);
                fireCloseCallback();
                finish();
            }

            @JavascriptInterface
            @Override
            public void onSave(String consentsArray, String consentsString, String history) {
                CmpViewModel.getInstance().handleCmpAction(CmpWebViewActivity.this, SPTPermissionsManager.ButtonEventType.save, consentsArray, consentsString, history);
                fireCloseCallback();
                finish();
            }
        };

        // Add JS interface
        mWebView.addJavascriptInterface(listener, "mobileInterface");

    }

    /**
     * On a settings call only onCMPSettingsCloseCallback fires. Otherwise
     * onCompletionCallback(true, null) and the GPS request fire only while the flag is false. The
     * flag ends false on every path.
     */
    private void fireCloseCallback() {
        CmpViewModel cmpViewModel = CmpViewModel.getInstance();
        if (cmpViewModel.getIsSettings()) {
            cmpViewModel.getDelegate().onCMPSettingsCloseCallback();
        } else if (!cmpViewModel.cmpIsDisplayed()) {
            cmpViewModel.getDelegate().onCompletionCallback(true, null);
            cmpViewModel.requestGps(this);
        }

        cmpViewModel.setCmpDisplayState(false);
    }

    /**
     * Chooses the settings or the regular display callback and then marks the CMP as displayed.
     */
    private void fireDisplayCallback() {
        CmpViewModel cmpViewModel = CmpViewModel.getInstance();
        if (!cmpViewModel.cmpIsDisplayed()) {
            if (cmpViewModel.getIsSettings()) {
                cmpViewModel.getDelegate().onCMPSettingsDisplayCallback();
            } else {
                cmpViewModel.getDelegate().onCMPDisplayCallback();
            }
        }

        cmpViewModel.setCmpDisplayState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        // initWebView always returns true, so every resume sets the display flag again.
        if (initWebView()) {
            CmpViewModel.getInstance().setCmpDisplayState(true);
        }
    }

    // do not allow to leave the CMP if not a Setting CMP call
    @Override
    public void onBackPressed() {
        // Only a settings call can be left with Back, which also fires the close callback.
        // Otherwise a toast appears and the activity stays open.
        if (mIsSettingsCall) {
            super.onBackPressed();
            fireCloseCallback();
            finish();
        } else {
            Toast.makeText(this, "Veuillez faire un choix", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get the consent page data from the current configuration
     */
    private void  loadData() {
        // Read again on each resume, just before initWebView loads them.
        mContentUrl = CmpViewModel.getInstance().getServerStore().getConsentPageUrl();
        mContent = CmpViewModel.getInstance().getServerStore().getConsentPageContent();
        mIsSettingsCall = CmpViewModel.getInstance().getIsSettings();
    }

    /**
     * Trigger JS function used by HTML CMP to retrieve current data for display
     */
    private void callJS() {

        // The consents JSON is placed directly as the argument of the page's setupSettings
        // function in a javascript: URL.
        String JSON_data = SPTCmpStorage.getSPTConsentsListIncludingNonIAB(this);

        mWebView.loadUrl("javascript:setupSettings(" + JSON_data + ")");
    }

    /**
     * Allows to configure the webView, handles pageFinished call
     * @return always true
     */
    private boolean initWebView() {

        // mContentUrl is only the base URL for resolving the inline content. The null MIME type,
        // encoding and history URL leave the WebView defaults in place.
        mWebView.loadDataWithBaseURL(mContentUrl, mContent, null, null, null);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // setupSettings is called only after the page has finished loading, so the
                // function already exists when the call arrives.
                if (mIsSettingsCall) {
                    callJS();
                }

                mWebView.setVisibility(View.VISIBLE);
            }
        });
        return true;
    }
}
