// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The vendors of a purpose or feature, in a dialog.
package com.taltator.addapptr.consent;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

public final class IABVendorsListDialog {

    private IABVendorsListDialog() {
    }

    public static void showFilteredByFeature(Activity activity, List<String> vendors, Feature feature) {
        show(activity, vendors, feature.getName());
    }

    public static void showFilteredByPurpose(Activity activity, List<String> vendors, Purpose purpose) {
        show(activity, vendors, purpose.getName());
    }

    private static void show(Activity activity, List<String> vendors, String title) {
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(vendors.toArray(new String[0]), null)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
