package com.lorveria;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

class SPTConsentsDialogController$SPTConsentsDialogImpl implements SPTConsentsDialogController$SPTConsentsDialog {
    private final SPTDialogPrePopupWebview dialogCustom;

    SPTConsentsDialogController$SPTConsentsDialogImpl(Context context, String contentUrl, String content, boolean forcePromptSettings, String consentPageId, ContextProvider contextProvider, LocalizationProcessFunctor locationProcessFunctor, SPTCmpSettingsServerStore serverStore, SPTDialogPrePopupWebview.OnCloseCallback onCloseCallback) {
        // The theme makes the dialog cover the whole screen with no title bar. onCloseCallback is
        // passed through so the controller learns when the dialog closes.
        this.dialogCustom = new SPTDialogPrePopupWebview(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, contentUrl, content, forcePromptSettings, consentPageId, contextProvider, locationProcessFunctor, serverStore, onCloseCallback);
    }

    @Override
    public void setListener(SPTDialogPrePopupWebview.SPTDialogPrePopupListener listener) {
        this.dialogCustom.setListener(listener);
    }

    @Override
    public void show(Activity activity) {
        // Without a FragmentActivity the plain Dialog is shown directly, and it does not survive
        // activity recreation such as rotation.
        if (activity == null || !(activity instanceof FragmentActivity)) {
            this.dialogCustom.show();
        } else {
            showDialogWithScreenFlipSupported((FragmentActivity) activity);
        }
    }

    private void showDialogWithScreenFlipSupported(FragmentActivity activity) {
        SPTDialogFragmentPrePopupWebview newFragment = new SPTDialogFragmentPrePopupWebview();
        // Retaining the fragment keeps it, and the dialog it holds, across activity recreation on
        // rotation.
        newFragment.setRetainInstance(true);
        newFragment.setDialogCustom(this.dialogCustom);
        newFragment.show(activity.getSupportFragmentManager(), "dialog");
    }
}
