/*
 * A full-screen Dialog that loads consent page HTML into a WebView with JavaScript on and exposes
 * a bridge object named mobileInterface. The page calls that object on accept, refuse, cancel or
 * save; each call dismisses the dialog and forwards to the listener, so setListener must run
 * before the page can fire a button. When forcePromptSettings is true, each finished page load
 * calls the page's setupSettings with the stored consents list. Otherwise, creating the dialog
 * reports a page view to the server. Detaching from the window runs the OnCloseCallback.
 */
package com.lorveria;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SPTDialogPrePopupWebview extends Dialog {
    private final String contentUrl;
    private final String content;
    /**
     * Read once at construction and later pasted as raw text into a javascript: URL, so it must be
     * a valid JavaScript expression such as a JSON literal.
     */
    final String consentsAndVendorsIncludingNonIAB;
    WebView webView;
    private String consentPageId;
    private ContextProvider contextProvider;
    LocalizationProcessFunctor locationProcessFunctor;
    private SPTCmpSettingsServerStore serverStore;
    SPTDialogPrePopupListener listener;
    boolean forcePromptSettings;
    private OnCloseCallback onCloseCallback;

    SPTDialogPrePopupWebview(Context context, int theme, String contentUrl, String content,
                             boolean forcePromptSettings, String consentPageId, ContextProvider contextProvider,
                             LocalizationProcessFunctor locationProcessFunctor,
                             SPTCmpSettingsServerStore serverStore, OnCloseCallback onCloseCallback) {
        super(context, theme);
        this.contentUrl = contentUrl;
        this.content = content;
        this.consentsAndVendorsIncludingNonIAB = SPTCmpStorage.getSPTConsentsListIncludingNonIAB(context);
        this.forcePromptSettings = forcePromptSettings;
        this.consentPageId = consentPageId;
        this.contextProvider = contextProvider;
        this.locationProcessFunctor = locationProcessFunctor;
        this.serverStore = serverStore;
        this.onCloseCallback = onCloseCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pre_popup_location_permissions_webview);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.DialogTheme;

        webView = findViewById(R.id.webView);
        // true also clears the disk cache, so the page's resources are fetched again each time the
        // dialog is created.
        webView.clearCache(true);
        webView.setWebViewClient(new SetupSettingsWebViewClient(this));
        webView.setWebChromeClient(new DefaultAlertChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MobileInterface(this), "mobileInterface");

        // contentUrl serves only as the base for relative links in content. A null mime type
        // defaults to text/html, and no history URL is set.
        webView.loadDataWithBaseURL(contentUrl, content, null, null, null);

        // Only the context and page id are sent, with every consent field null and
        // consentsFromSetting false; the reply goes to PageShownCallback.
        if (!forcePromptSettings) {
            serverStore.storeCmpDataOnServer(contextProvider.getContext(), consentPageId, null, null, null, null, null, false, null, new PageShownCallback(this));
        }
    }

    /**
     * Calls the listener directly, without dismissing, so setListener must have been called first.
     */
    void onCancel() {
        listener.onCancel();
    }

    @Override
    public void onDetachedFromWindow() {
        // Runs before super so the controller's slot is freed as soon as the window goes, whatever
        // ended the dialog.
        onCloseCallback.execute();
        super.onDetachedFromWindow();
    }

    void setListener(SPTDialogPrePopupListener listener) {
        this.listener = listener;
    }

    static class SetupSettingsWebViewClient extends WebViewClient {
        final SPTDialogPrePopupWebview dialog;

        SetupSettingsWebViewClient(SPTDialogPrePopupWebview dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page finish, not just the first, injecting the stored list as the
            // argument of setupSettings.
            if (this.dialog.forcePromptSettings) {
                this.dialog.webView.loadUrl("javascript:setupSettings(" + this.dialog.consentsAndVendorsIncludingNonIAB + ")");
            }
        }
    }

    /**
     * Only delegates to the default alert handling.
     */
    static class DefaultAlertChromeClient extends WebChromeClient {
        final SPTDialogPrePopupWebview dialog;

        DefaultAlertChromeClient(SPTDialogPrePopupWebview dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Each method is exposed to page JavaScript. It dismisses the dialog first and then hands the
     * raw strings to the listener, which reposts the work to the main thread.
     */
    static class MobileInterface implements SPTDialogPrePopupListener {
        final SPTDialogPrePopupWebview dialog;

        MobileInterface(SPTDialogPrePopupWebview dialog) {
            this.dialog = dialog;
        }

        @Override
        @JavascriptInterface
        public void onAccept(String consentsVendorsList, String consentString, String consentActionHistory) {
            this.dialog.dismiss();
            this.dialog.listener.onAccept(consentsVendorsList, consentString, consentActionHistory);
        }

        @Override
        @JavascriptInterface
        public void onRefuse(String consentsVendorsList, String consentString, String consentActionHistory) {
            this.dialog.dismiss();
            this.dialog.listener.onRefuse(consentsVendorsList, consentString, consentActionHistory);
        }

        @Override
        @JavascriptInterface
        public void onCancel() {
            this.dialog.dismiss();
            this.dialog.listener.onCancel();
        }

        @Override
        @JavascriptInterface
        public void onSave(String consentsVendorsList, String consentString, String consentActionHistory) {
            this.dialog.dismiss();
            this.dialog.listener.onSave(consentsVendorsList, consentString, consentActionHistory);
        }
    }

    /**
     * Handles the reply to the page-shown report. A success goes to parseConsentCallback, the same
     * path the button events use; a failure is ignored.
     */
    static class PageShownCallback implements SPTNetworkCallback {
        final SPTDialogPrePopupWebview dialog;

        PageShownCallback(SPTDialogPrePopupWebview dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onSuccess(Object response) {
            this.dialog.locationProcessFunctor.parseConsentCallback(response);
        }

        @Override
        public void onFailure() {
        }
    }

    interface OnCloseCallback {
        void execute();
    }

    interface SPTDialogPrePopupListener {
        void onAccept(String consentsVendorsList, String consentString, String consentActionHistory);

        void onCancel();

        void onRefuse(String consentsVendorsList, String consentString, String consentActionHistory);

        void onSave(String consentsVendorsList, String consentString, String consentActionHistory);
    }
}
