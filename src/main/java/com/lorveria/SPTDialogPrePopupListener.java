/*
 * Receives the four button outcomes of the consent web dialog and reposts each one to the main
 * thread as a ButtonEventTask. For accept, refuse and save, the task updates the stored consent
 * preferences from the page's strings, saves the popup state, sends the data to the server and
 * then runs the sent-consents processor. For every outcome, including cancel, it tells the
 * localization functor that the window closed. A successful server reply is passed to the
 * functor's parseConsentCallback.
 */
package com.lorveria;

import android.os.Handler;

import java.util.Date;

class SPTDialogPrePopupListener implements SPTDialogPrePopupWebview.SPTDialogPrePopupListener {
    SPTDataStore dataStore;
    LocalizationProcessFunctor locationProcessFunctor;

    ContextProvider contextProvider;
    String consentPageId;
    boolean forcePromptSettings;
    SPTCmpSettingsServerStore serverStore;
    SPTPermissionsManager.SentConsentsProcessor sentConsentsProcessor;
    /**
     * Passed unchanged to the server store on each non-cancel event.
     */
    boolean consentsFromSetting;

    SPTDialogPrePopupListener(String consentPageId, boolean forcePromptSettings,
                              LocalizationProcessFunctor locationProcessFunctor, SPTCmpSettingsServerStore serverStore,
                              SPTDataStore dataStore, ContextProvider contextProvider,
                              SPTPermissionsManager.SentConsentsProcessor sentConsentsProcessor, boolean consentsFromSetting) {
        this.consentPageId = consentPageId;
        this.forcePromptSettings = forcePromptSettings;
        this.locationProcessFunctor = locationProcessFunctor;
        this.serverStore = serverStore;
        this.dataStore = dataStore;
        this.contextProvider = contextProvider;
        this.sentConsentsProcessor = sentConsentsProcessor;
        this.consentsFromSetting = consentsFromSetting;
    }

    @Override
    public void onAccept(String consentsVendorsList, String consentString, String consentActionHistory) {
        buttonListenerCallback(SPTPermissionsManager.ButtonEventType.accept, consentsVendorsList, consentString, consentActionHistory);
    }

    @Override
    public void onRefuse(String consentsVendorsList, String consentString, String consentActionHistory) {
        buttonListenerCallback(SPTPermissionsManager.ButtonEventType.refuse, consentsVendorsList, consentString, consentActionHistory);
    }

    @Override
    public void onCancel() {
        // The nulls are never read, because every use of the strings in ButtonEventTask sits
        // behind a check for cancel.
        buttonListenerCallback(SPTPermissionsManager.ButtonEventType.cancel, null, null, null);
    }

    @Override
    public void onSave(String consentsVendorsList, String consentString, String consentActionHistory) {
        buttonListenerCallback(SPTPermissionsManager.ButtonEventType.save, consentsVendorsList, consentString, consentActionHistory);
    }

    /**
     * The Handler is bound to the context's main looper, so the task runs on the main thread even
     * when the call comes from the WebView's JavaScript bridge thread. The task constructor takes
     * consentString before the vendor list, which is the reverse of this method's parameter order.
     */
    private void buttonListenerCallback(SPTPermissionsManager.ButtonEventType stateOfAccept, String consentsVendorList, String consentString, String consentActionHistory) {
        Handler handler = new Handler(contextProvider.getContext().getMainLooper());
        // handle the button event on the main thread
        handler.post(new ButtonEventTask(this, stateOfAccept, consentString, consentsVendorList, consentActionHistory));
    }

    /**
     * Maps events to the labels sent to the server; refuse is sent as "deny". Cancel falls to the
     * empty default, though cancel never reaches the server call.
     */
    final String getLastActionForServer(SPTPermissionsManager.ButtonEventType buttonEventType){
        switch (buttonEventType){
            case accept:
                return "accept";
            case refuse:
                return "deny";
            case save:
                return "save";
            default:
                return "";
        }
    }

    /**
     * Records consentPageId as the last consent list version and the current time in epoch
     * milliseconds as the last request date, then persists both with one save.
     */
    final void storeNotCancelledStateOnPopup() {
        dataStore.getPopupState().setLastConsentListVersion(consentPageId);
        dataStore.getPopupState().setLastRequestDate(new Date().getTime());
        dataStore.savePopupState();
    }

    static class ButtonEventTask implements Runnable {
        final SPTDialogPrePopupListener listener;
        final SPTPermissionsManager.ButtonEventType eventType;
        final String consentString;
        final String consentsList;
        final String actionHistory;

        ButtonEventTask(SPTDialogPrePopupListener listener, SPTPermissionsManager.ButtonEventType eventType, String consentString, String consentsList, String actionHistory) {
            this.listener = listener;
            this.eventType = eventType;
            this.consentString = consentString;
            this.consentsList = consentsList;
            this.actionHistory = actionHistory;
        }

        @Override
        public void run() {
            // Accept, save and refuse all leave this true; only cancel, or any other enum value,
            // sets it to false.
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
            // One storage instance per event. The server call below reads the parsed purposes and
            // vendors from it, so the preference update must run before that call.
            SPTCmpStorageInterfaceImpl storage = new SPTCmpStorageInterfaceImpl();
            if (this.eventType != SPTPermissionsManager.ButtonEventType.cancel) {
                // Sets the consent string, parses the vendor list JSON, builds preferences when
                // needed and writes the consent, in that order on the same updater.
                SPTCmpFromPopupPreferencesUpdater.initialize(storage, new SPTCmpDataStoreAdapter(this.listener.dataStore)).setConsentString(this.consentString).parseJSONPreferences(this.consentsList).buildPreferencesIfRequired(this.listener.contextProvider.getContext()).updateSPTConsent(this.listener.contextProvider.getContext());
            }
            // Runs for every event, after the preferences are updated and before the popup state
            // is saved.
            this.listener.locationProcessFunctor.cmpWindowClosed(userAcceptedTracking, this.listener.forcePromptSettings);
            if (this.eventType != SPTPermissionsManager.ButtonEventType.cancel) {
                this.listener.storeNotCancelledStateOnPopup();
            }
            if (this.eventType != SPTPermissionsManager.ButtonEventType.cancel) {
                // Sends the page id, both raw strings, the parsed purposes and vendors, the action
                // history and the server label. The reply is handled asynchronously by
                // ServerReplyCallback.
                this.listener.serverStore.storeCmpDataOnServer(this.listener.contextProvider.getContext(), this.listener.consentPageId, this.consentString, this.consentsList, storage.getIabParsedPurposes(this.listener.contextProvider.getContext()), storage.getIabParsedVendors(this.listener.contextProvider.getContext()), this.actionHistory, this.listener.consentsFromSetting, this.listener.getLastActionForServer(this.eventType), new ServerReplyCallback(this));
                // Runs directly after storeCmpDataOnServer returns, independent of its callback.
                this.listener.sentConsentsProcessor.run();
            }
        }

        /**
         * On success, forwards the raw response object to the localization functor; failures are
         * dropped with no retry.
         */
        static class ServerReplyCallback implements SPTNetworkCallback {
            final ButtonEventTask task;

            ServerReplyCallback(ButtonEventTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(Object response) {
                this.task.listener.locationProcessFunctor.parseConsentCallback(response);
            }

            @Override
            public void onFailure() {
            }
        }
    }
}
