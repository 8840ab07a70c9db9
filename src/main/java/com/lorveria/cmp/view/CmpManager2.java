package com.lorveria.cmp.view;

import android.content.Context;
import android.os.Handler;

import com.lorveria.CmpViewModel;
import com.lorveria.LorveRia;
import com.lorveria.SPTPermissionsManager;
import com.lorveria.SPTServerConsentConfiguration;
import com.lorveria.SPTServerSystemPopupConfiguration;
import com.lorveria.cmp.model.SPTCmpServerConfig;
import com.lorveria.helper.LogManager;

/**
 * Process-wide singleton holding the state of one consent page at a time; each open() overwrites
 * the previous values. The page shows in the SDK's one CmpWebViewActivity (com.lorveria, with
 * CmpViewModel, which also serves the older consent platform): open() hands it the page, the
 * events and this manager's handling of the answers; the page's open state is the view model's.
 */
public class CmpManager2 {

    public interface CmpActionCallback {
        void onCmpAction(String consentList, String consentGeneralData, String dataMedia, String eventType, boolean settingsMode);
    }

    public boolean isOpen() {
        return CmpViewModel.getInstance().cmpIsDisplayed();
    }

    void setOpen(boolean open) {
        CmpViewModel.getInstance().setCmpDisplayState(open);
    }
    private static volatile CmpManager2 instance = null;

    private LorveRia.CMPEventsHandler eventsHandler;

    private CmpActionCallback callback;

    private boolean settingsMode;

    private String cmpLanguage;

    private SPTCmpServerConfig cmpConfig;

    /**
     * Throws when an instance already exists, so only getInstance2 creates one.
     */
    private CmpManager2() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static CmpManager2 getInstance2() {
        if (instance == null) {
            synchronized (CmpManager2.class) {
                if (instance == null) {
                    instance = new CmpManager2();
                }
            }
        }
        return instance;
    }

    String getCmpLanguage() {
        return cmpLanguage;
    }

    /**
     * All fields are set before launching because the activity reads them in onResume.
     */
    public void open(Context context, boolean settingsMode, String cmpLanguage, SPTCmpServerConfig cmpConfig, final LorveRia.CMPEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
        this.cmpLanguage = cmpLanguage;
        this.cmpConfig = cmpConfig;
        this.settingsMode = settingsMode;
        launchActivity(context);
    }

    SPTCmpServerConfig getCmpConfig() {
        return this.cmpConfig;
    }

    boolean isSettingsMode() {
        return this.settingsMode;
    }

    LorveRia.CMPEventsHandler getEventsHandler() {
        return eventsHandler;
    }

    public void setCallback(CmpActionCallback callback) {
        this.callback = callback;
    }

    private void launchActivity(Context context) {
        CmpViewModel.getInstance().initForHandler(context, cmpConfig, settingsMode, cmpLanguage,
                delegateFor(eventsHandler, cmpConfig), new CmpViewModel.CmpActionHandler() {
                    @Override
                    public void handleCmpAction(Context context, SPTPermissionsManager.ButtonEventType eventType, String consentsArray, String consentsString, String history) {
                        handleAction(context, eventType, consentsArray, consentsString, history);
                    }
                });
    }

    /** The activity's events go to the app's handler (none: ignored). */
    private static SPTPermissionsManager.Delegate delegateFor(LorveRia.CMPEventsHandler eventsHandler, final SPTCmpServerConfig cmpConfig) {
        final LorveRia.CMPEventsHandler events = eventsHandler != null ? eventsHandler : LorveRia.CMPEventsHandler.NULL;
        return new SPTPermissionsManager.Delegate() {
            @Override public void onCompletionCallback(boolean success, Error error) { events.onCMPCompletion(success, error); }
            @Override public void onCMPSettingsDisplayCallback() { events.onCMPSettingsDisplay(); }
            @Override public void onCMPSettingsCloseCallback() { events.onCMPSettingsClose(); }
            @Override public void onCMPDisplayCallback() { events.onCMPDisplay(); }
            // CmpManager tells the app itself once it stored the consents.
            @Override public void onConsentsChanged() { }
            @Override public SPTServerConsentConfiguration getServerConsentConfiguration() { return cmpConfig; }
            @Override public SPTServerSystemPopupConfiguration getServerSystemPopupConfiguration() { return null; }
            @Override public void permissionsNeedToBeSend() { }
        };
    }

    /**
     * isOpen is cleared synchronously so the caller's notifyClosed sees it. The callback itself
     * runs later on the main thread and must be set before any non-cancel action.
     */
    void handleAction(Context activity, final SPTPermissionsManager.ButtonEventType eventType, final String consentList, final String consentGeneralData, final String dataMedia) {
        this.setOpen(false);
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                LogManager.logIfDisplayEnabled("CmpWebPageCallback",
                        "handleCmpAction eventType : " + eventType.stringRepresentation(),
                        LogManager.Level.DEBUG);
                if (eventType != SPTPermissionsManager.ButtonEventType.cancel) {
                    callback.onCmpAction(consentList, consentGeneralData, dataMedia, eventType.stringRepresentation(), settingsMode);
                } else {
                    LogManager.logIfDisplayEnabled("CmpViewModel", "handleCmpAction did choose cancel", LogManager.Level.DEBUG);
                }
            }
        });
    }

}
