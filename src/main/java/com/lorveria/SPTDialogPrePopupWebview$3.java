package com.lorveria;

import android.webkit.JavascriptInterface;

/**
 * Called by page JavaScript on a WebView background thread. Each method dismisses first, which
 * triggers the close callback, then forwards to the listener, which moves the work to the main
 * thread.
 */
class SPTDialogPrePopupWebview$3 implements SPTDialogPrePopupWebview$SPTDialogPrePopupListener {
    final SPTDialogPrePopupWebview dialog;

    SPTDialogPrePopupWebview$3(SPTDialogPrePopupWebview dialog) {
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
