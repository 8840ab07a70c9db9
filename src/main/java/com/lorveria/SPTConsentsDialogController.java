package com.lorveria;

import android.content.Context;

class SPTConsentsDialogController {
    /**
     * Holds the dialog that is currently open. Null means none is open, so the next getInstance
     * call builds a new one.
     */
    static SPTConsentsDialogController$SPTConsentsDialog consentsDialog = null;

    static SPTConsentsDialogController$SPTConsentsDialog getInstance(Context context,
                                         String contentUrl,
                                         String content,
                                         boolean forcePromptSettings,
                                         String consentPageId,
                                         ContextProvider contextProvider,
                                         LocalizationProcessFunctor locationProcessFunctor,
                                         SPTCmpSettingsServerStore serverStore) {
        // While a dialog is open, later callers get an object whose show and setListener do
        // nothing, so only one consent dialog is ever on screen.
        if (consentsDialog == null) {
            // The close callback clears consentsDialog when this dialog leaves its window.
            consentsDialog = new SPTConsentsDialogController$SPTConsentsDialogImpl(context, contentUrl, content,
                    forcePromptSettings, consentPageId, contextProvider, locationProcessFunctor, serverStore,
                    new SPTConsentsDialogController$1());
            return consentsDialog;
        } else {
            return new SPTConsentsDialogController$PreventOpeningMultipleConsentsDialog();
        }
    }
}
