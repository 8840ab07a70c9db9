/*
 * Keeps at most one consent dialog open at a time. The first getInstance call builds a real dialog
 * and stores it in the static slot. Later calls get an object whose methods do nothing, until the
 * real dialog detaches from its window and its ClearOnClose callback empties the slot. Showing the
 * real dialog either calls Dialog.show directly or wraps the dialog in a retained DialogFragment,
 * depending on the activity passed in.
 */
package com.lorveria;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

class SPTConsentsDialogController {
    /**
     * Non-null while a dialog built here is still attached; only ClearOnClose resets it to null.
     */
    static SPTConsentsDialog consentsDialog = null;

    static SPTConsentsDialog getInstance(Context context,
                                         String contentUrl,
                                         String content,
                                         boolean forcePromptSettings,
                                         String consentPageId,
                                         ContextProvider contextProvider,
                                         LocalizationProcessFunctor locationProcessFunctor,
                                         SPTCmpSettingsServerStore serverStore) {
        // The first caller's arguments build the dialog. While that dialog is open, the arguments
        // of later calls are ignored.
        if (consentsDialog == null) {
            consentsDialog = new SPTConsentsDialogImpl(context, contentUrl, content,
                    forcePromptSettings, consentPageId, contextProvider, locationProcessFunctor, serverStore,
                    new ClearOnClose());
            return consentsDialog;
        } else {
            // A second request while one dialog is open gets an object that accepts setListener
            // and show but does nothing, so callers need no null check.
            return new PreventOpeningMultipleConsentsDialog();
        }
    }

    /**
     * Handed to the dialog and run from its onDetachedFromWindow, which frees the slot so the next
     * getInstance builds a fresh dialog.
     */
    static class ClearOnClose implements SPTDialogPrePopupWebview.OnCloseCallback {

        ClearOnClose() {
        }

        @Override
        public void execute() {
            SPTConsentsDialogController.consentsDialog = null;
        }
    }

    static class PreventOpeningMultipleConsentsDialog
            implements SPTConsentsDialog {
        PreventOpeningMultipleConsentsDialog() {
        }

        @Override
        public void setListener(SPTDialogPrePopupWebview.SPTDialogPrePopupListener listener) {
        }

        @Override
        public void show(Activity activity) {
        }
    }

    interface SPTConsentsDialog {
        void setListener(SPTDialogPrePopupWebview.SPTDialogPrePopupListener listener);

        void show(Activity activity);
    }

    static class SPTConsentsDialogImpl implements SPTConsentsDialog {
        private final SPTDialogPrePopupWebview dialogCustom;

        SPTConsentsDialogImpl(Context context, String contentUrl, String content, boolean forcePromptSettings, String consentPageId, ContextProvider contextProvider, LocalizationProcessFunctor locationProcessFunctor, SPTCmpSettingsServerStore serverStore, SPTDialogPrePopupWebview.OnCloseCallback onCloseCallback) {
            this.dialogCustom = new SPTDialogPrePopupWebview(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, contentUrl, content, forcePromptSettings, consentPageId, contextProvider, locationProcessFunctor, serverStore, onCloseCallback);
        }

        @Override
        public void setListener(SPTDialogPrePopupWebview.SPTDialogPrePopupListener listener) {
            this.dialogCustom.setListener(listener);
        }

        @Override
        public void show(Activity activity) {
            // With no activity, or one that cannot host fragments, the dialog is shown on its own
            // and is not rebuilt across configuration changes.
            if (activity == null || !(activity instanceof FragmentActivity)) {
                this.dialogCustom.show();
            } else {
                showDialogWithScreenFlipSupported((FragmentActivity) activity);
            }
        }

        /**
         * The fragment is given the already built dialog rather than creating one.
         * setRetainInstance(true) keeps the fragment, and so that same dialog, across
         * configuration changes such as rotation.
         */
        private void showDialogWithScreenFlipSupported(FragmentActivity activity) {
            SPTDialogFragmentPrePopupWebview newFragment = new SPTDialogFragmentPrePopupWebview();
            newFragment.setRetainInstance(true);
            newFragment.setDialogCustom(this.dialogCustom);
            newFragment.show(activity.getSupportFragmentManager(), "dialog");
        }
    }
}
