package com.lorveria;

/**
 * The server reply to the page-shown report goes to parseConsentCallback. Failures are ignored.
 */
class SPTDialogPrePopupWebview$4 implements SPTNetworkCallback {
    final SPTDialogPrePopupWebview dialog;

    SPTDialogPrePopupWebview$4(SPTDialogPrePopupWebview dialog) {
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
