package com.lorveria;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Full-screen dialog that hosts the consent page in a WebView. The page reports button presses
 * through the "mobileInterface" JavaScript object.
 */
class SPTDialogPrePopupWebview extends Dialog {
    private final String contentUrl;
    private final String content;
    final String consentsAndVendorsIncludingNonIAB;
    WebView webView;
    private String consentPageId;
    private ContextProvider contextProvider;
    LocalizationProcessFunctor locationProcessFunctor;
    private SPTCmpSettingsServerStore serverStore;
    SPTDialogPrePopupWebview$SPTDialogPrePopupListener listener;
    boolean forcePromptSettings;
    private SPTDialogPrePopupWebview$OnCloseCallback onCloseCallback;

    SPTDialogPrePopupWebview(Context context, int theme, String contentUrl, String content,
                             boolean forcePromptSettings, String consentPageId, ContextProvider contextProvider,
                             LocalizationProcessFunctor locationProcessFunctor,
                             SPTCmpSettingsServerStore serverStore, SPTDialogPrePopupWebview$OnCloseCallback onCloseCallback) {
        super(context, theme);
        this.contentUrl = contentUrl;
        this.content = content;
        // Read once, at construction. After page load, setupSettings receives this value when
        // forcePromptSettings is set.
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

        webView = (WebView) findViewById(R.id.webView);
        // Passing true also removes disk-cached resources, so the page fetches them again.
        webView.clearCache(true);
        webView.setWebViewClient(new SPTDialogPrePopupWebview$1(this));
        webView.setWebChromeClient(new SPTDialogPrePopupWebview$2(this));
        // JavaScript must be enabled for the page and the mobileInterface bridge to work.
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before the load, so mobileInterface is visible to the page from its first
        // script.
        webView.addJavascriptInterface(new SPTDialogPrePopupWebview$3(this), "mobileInterface");

        // contentUrl serves only as the base for relative links. The null MIME type defaults to
        // text/html.
        webView.loadDataWithBaseURL(contentUrl, content, null, null, null);

        // When forcePromptSettings is false, the display is reported to the server immediately,
        // with only the page id and no consent data.
        if (!forcePromptSettings) {
            serverStore.storeCmpDataOnServer(contextProvider.getContext(), consentPageId, null, null, null, null, null, false, null, new SPTDialogPrePopupWebview$4(this));
        }
    }

    /**
     * Requires setListener to have been called. listener is not null-checked.
     */
    void onCancel() {
        listener.onCancel();
    }

    @Override
    public void onDetachedFromWindow() {
        // Runs before super on every detach, so the controller can open a new dialog afterwards.
        onCloseCallback.execute();
        super.onDetachedFromWindow();
    }

    void setListener(SPTDialogPrePopupWebview$SPTDialogPrePopupListener listener) {
        this.listener = listener;
    }
}
