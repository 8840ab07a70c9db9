package com.lorveria;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SPTDialogPrePopupWebview$2 extends WebChromeClient {
    final SPTDialogPrePopupWebview dialog;

    SPTDialogPrePopupWebview$2(SPTDialogPrePopupWebview dialog) {
        this.dialog = dialog;
    }

    /**
     * Defers to WebChromeClient, whose default returns false and lets WebView show its own alert.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
