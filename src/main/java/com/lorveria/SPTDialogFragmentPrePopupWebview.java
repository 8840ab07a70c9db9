package com.lorveria;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the consent dialog (SPTDialogPrePopupWebview) inside a retained DialogFragment, so that
 * it stays on screen when its FragmentActivity is recreated (rotation).
 */
public class SPTDialogFragmentPrePopupWebview extends DialogFragment {

    private Dialog dialogCustom;

    void setDialogCustom(Dialog dialog) {
        this.dialogCustom = dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialogCustom == null) {
            // Recreated by the system without its dialog (process death): nothing to show.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return dialogCustom;
    }

    @Override
    public void onDestroyView() {
        // A retained dialog fragment would otherwise have its dialog dismissed on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
