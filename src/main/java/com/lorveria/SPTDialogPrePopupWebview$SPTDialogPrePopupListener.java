package com.lorveria;

/**
 * Cancel carries no consent data. The other events pass the page's vendors list, consent string
 * and action history.
 */
interface SPTDialogPrePopupWebview$SPTDialogPrePopupListener {
    void onAccept(String consentsVendorsList, String consentString, String consentActionHistory);

    void onCancel();

    void onRefuse(String consentsVendorsList, String consentString, String consentActionHistory);

    void onSave(String consentsVendorsList, String consentString, String consentActionHistory);
}
