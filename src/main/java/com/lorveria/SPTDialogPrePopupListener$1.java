package com.lorveria;

/**
 * Handles one button event on the main thread. Cancel skips the preference update, the popup
 * state, the upload and the processor; only the window-closed notice runs for it.
 */
class SPTDialogPrePopupListener$1 implements Runnable {
    final SPTDialogPrePopupListener listener;
    final SPTPermissionsManager.ButtonEventType eventType;
    final String consentString;
    final String consentsList;
    final String actionHistory;

    SPTDialogPrePopupListener$1(SPTDialogPrePopupListener listener, SPTPermissionsManager.ButtonEventType eventType, String consentString, String consentsList, String actionHistory) {
        this.listener = listener;
        this.eventType = eventType;
        this.consentString = consentString;
        this.consentsList = consentsList;
        this.actionHistory = actionHistory;
    }

    @Override
    public void run() {
        // Every event except cancel sets this to true.
        boolean userAcceptedTracking = true;
        switch(this.eventType) {
            case accept:
            case save:
            case refuse:
                break;
            default:
                userAcceptedTracking = false;
                break;
        }
        SPTCmpStorageInterfaceImpl storage = new SPTCmpStorageInterfaceImpl();
        if (this.eventType != SPTPermissionsManager.ButtonEventType.cancel) {
            // Preferences are written first, because the upload below reads the parsed IAB
            // purposes and vendors back from this same storage.
            SPTCmpFromPopupPreferencesUpdater.initialize(storage, new SPTCmpDataStoreAdapter(this.listener.dataStore)).setConsentString(this.consentString).parseJSONPreferences(this.consentsList).buildPreferencesIfRequired(this.listener.contextProvider.getContext()).updateSPTConsent(this.listener.contextProvider.getContext());
        }
        this.listener.locationProcessFunctor.cmpWindowClosed(userAcceptedTracking, this.listener.forcePromptSettings);
        if (this.eventType != SPTPermissionsManager.ButtonEventType.cancel) {
            this.listener.storeNotCancelledStateOnPopup();
        }
        if (this.eventType != SPTPermissionsManager.ButtonEventType.cancel) {
            this.listener.serverStore.storeCmpDataOnServer(this.listener.contextProvider.getContext(), this.listener.consentPageId, this.consentString, this.consentsList, storage.getIabParsedPurposes(this.listener.contextProvider.getContext()), storage.getIabParsedVendors(this.listener.contextProvider.getContext()), this.actionHistory, this.listener.consentsFromSetting, this.listener.getLastActionForServer(this.eventType), new SPTDialogPrePopupListener$1$1(this));
            // Runs directly after storeCmpDataOnServer returns, independent of its callback.
            this.listener.sentConsentsProcessor.run();
        }
    }
}
