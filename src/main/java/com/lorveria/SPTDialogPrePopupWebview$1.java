package com.lorveria;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SPTDialogPrePopupWebview$1 extends WebViewClient {
    final SPTDialogPrePopupWebview dialog;

    SPTDialogPrePopupWebview$1(SPTDialogPrePopupWebview dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // In settings mode the stored list is pasted as-is into the script, so it must be a valid
        // JavaScript expression.
        if (this.dialog.forcePromptSettings) {
            this.dialog.webView.loadUrl("javascript:setupSettings(" + this.dialog.consentsAndVendorsIncludingNonIAB + ")");
        }
    }
}
