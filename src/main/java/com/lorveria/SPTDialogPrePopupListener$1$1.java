package com.lorveria;

/**
 * The server reply to the consent upload goes to parseConsentCallback. Failures are ignored.
 */
class SPTDialogPrePopupListener$1$1 implements SPTNetworkCallback {
    final SPTDialogPrePopupListener$1 task;

    SPTDialogPrePopupListener$1$1(SPTDialogPrePopupListener$1 task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Object response) {
        this.task.listener.locationProcessFunctor.parseConsentCallback(response);
    }

    @Override
    public void onFailure() {
    }
}
