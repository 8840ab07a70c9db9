package com.lorveria;

/**
 * Called when the dialog detaches from its window, after a dismiss or when it is destroyed.
 */
interface SPTDialogPrePopupWebview$OnCloseCallback {
    void execute();
}
