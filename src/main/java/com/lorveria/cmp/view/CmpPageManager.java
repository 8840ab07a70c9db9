/*
 * A process-wide singleton that carries one consent-screen session from its caller to
 * CmpWebViewActivity. The activity gets no intent extras and reads the language, server config,
 * settings mode and events handler back from here. open stores these values and starts the
 * activity. The activity reports a button press through handleAction, which marks the screen
 * closed and, on the main thread, passes the result to the callback unless the press was cancel.
 * The isOpen flag is shared with the activity, which uses it to avoid firing display and
 * completion events twice.
 */
package com.lorveria.cmp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lorveria.LorveRia;
import com.lorveria.cmp.model.SPTCmpServerConfig;
import com.lorveria.helper.LogManager;

public class CmpPageManager {

    /**
     * eventType holds ButtonEventType.stringRepresentation, so a refusal arrives as "deny".
     * settingsMode is the value that was passed to the latest open call.
     */
    public interface CmpActionCallback {
        void onCmpAction(String consentList, String consentGeneralData, String dataMedia, String eventType, boolean settingsMode);
    }

    public boolean isOpen() {
        return isOpen;
    }

    void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * True while the consent page is showing. The activity sets it on create and resume;
     * handleAction and the activity's close path clear it.
     */
    private boolean isOpen = false;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CmpPageManager instance = null;

    private LorveRia.CMPEventsHandler eventsHandler;

    private CmpActionCallback callback;

    private boolean settingsMode;

    private String cmpLanguage;

    private SPTCmpServerConfig cmpConfig;

    /**
     * Throws when an instance already exists, so only getInstance creates one.
     */
    private CmpPageManager() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
    }

    public static CmpPageManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (CmpPageManager.class) {
                if (instance == null) {
                    instance = new CmpPageManager();
                }
            }
        }
        return instance;
    }

    String getCmpLanguage() {
        return cmpLanguage;
    }

    /**
     * Each call overwrites the previous session's values. The activity reads them in readConfig
     * and notifyOpened, so they must be set before the launch below.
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
        context.startActivity(new Intent(context, CmpWebViewActivity.class));
    }

    void handleAction(Activity activity, final CmpWebViewActivity.ButtonEventType eventType, final String consentList, final String consentGeneralData, final String dataMedia) {
        // Cleared at once, before the posted runnable runs. The activity's notifyClosed, which
        // runs right after this method, then sees the screen as closed and fires onCMPCompletion
        // outside settings mode.
        this.setOpen(false);
        // The page's JavaScript bridge calls in on a WebView background thread, so the callback is
        // moved onto the main looper.
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                LogManager.logIfDisplayEnabled("CmpWebPageCallback",
                        "handleCmpAction eventType : " + eventType.stringRepresentation(),
                        LogManager.Level.DEBUG);
                // A cancel is only logged and the callback is not called; any non-cancel action
                // needs setCallback to have been called first.
                if (eventType != CmpWebViewActivity.ButtonEventType.cancel) {
                    callback.onCmpAction(consentList, consentGeneralData, dataMedia, eventType.stringRepresentation(), settingsMode);
                } else {
                    LogManager.logIfDisplayEnabled("CmpViewModel", "handleCmpAction did choose cancel", LogManager.Level.DEBUG);
                }
            }
        });
    }

}
