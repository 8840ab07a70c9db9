package com.lorveria;

import android.content.Context;

/**
 * The proximity SDK's public types: how it asks for the location and how its consent platform
 * shows, and the events that the host app gets from the consent platform.
 */
public class LorveRia {

    /** When the SDK asks for the location permission. */
    public enum LocationRequestMode {
        unknown, onDemand, serverBased
    }

    /** When the SDK's consent platform shows: never (another CMP), at launch, on demand. */
    public enum CmpMode {
        unknown, notCmp, atLaunch, onDemand
    }

    /** Events of the consent platform. */
    public interface CMPEventsHandler {
        void onCMPDisplay();

        void onCMPSettingsDisplay();

        void onCMPSettingsClose();

        void onCMPCompletion(boolean completed, Error error);

        void onCMPConsentsChanged();

        /** A handler that ignores every event. */
        CMPEventsHandler NULL = new CMPEventsHandler() {
            @Override public void onCMPDisplay() { }
            @Override public void onCMPSettingsDisplay() { }
            @Override public void onCMPSettingsClose() { }
            @Override public void onCMPCompletion(boolean completed, Error error) { }
            @Override public void onCMPConsentsChanged() { }
        };
    }

    /**
     * The running proximity manager: it relaunches on boot (SPTServiceRelauncher) and receives
     * the location broadcasts (SPTLocationReceiver). Null until the SDK has been initialised.
     */
    private static volatile Object sProximityManager;

    @SuppressWarnings("unchecked")
    public static <T extends SPTServiceRelauncherDelegate & SPTLocationReceiverDelegate> T getProximityManager(Context context) {
        return (T) sProximityManager;
    }

    /** Set by the SDK's initialisation once its proximity manager exists (null to clear it). */
    public static <T extends SPTServiceRelauncherDelegate & SPTLocationReceiverDelegate> void setProximityManager(T proximityManager) {
        sProximityManager = proximityManager;
    }
}
