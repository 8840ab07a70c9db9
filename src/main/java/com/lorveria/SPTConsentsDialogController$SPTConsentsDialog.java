package com.lorveria;

import android.app.Activity;

/**
 * Call setListener before show, because the page's buttons forward to that listener.
 */
interface SPTConsentsDialogController$SPTConsentsDialog {
    void setListener(SPTDialogPrePopupWebview.SPTDialogPrePopupListener listener);

    void show(Activity activity);
}
