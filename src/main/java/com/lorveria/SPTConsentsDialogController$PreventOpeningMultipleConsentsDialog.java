package com.lorveria;

import android.app.Activity;

/**
 * Returned while a dialog is already open. Its methods ignore every call.
 */
class SPTConsentsDialogController$PreventOpeningMultipleConsentsDialog
        implements SPTConsentsDialogController$SPTConsentsDialog {
    SPTConsentsDialogController$PreventOpeningMultipleConsentsDialog() {
    }

    @Override
    public void setListener(SPTDialogPrePopupWebview.SPTDialogPrePopupListener listener) {
    }

    @Override
    public void show(Activity activity) {
    }
}
