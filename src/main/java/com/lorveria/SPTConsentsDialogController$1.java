package com.lorveria;

class SPTConsentsDialogController$1 implements SPTDialogPrePopupWebview.OnCloseCallback {

    SPTConsentsDialogController$1() {
    }

    @Override
    public void execute() {
        // Runs on detach. Clearing the field lets getInstance build a fresh dialog.
        SPTConsentsDialogController.consentsDialog = null;
    }
}
