// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the members that the
// app's push tracker (unnamed.BatchTracker) and the SDK's own services call. Sends nothing and
// shows nothing; it keeps in this process what the app told it (configuration, opt-in, user attributes,
// events, notification types) so that it can be read back. setConfig starts the SDK afresh.
package com.batch.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Batch {

    private static Config config;
    private static Boolean optedIn;

    private Batch() {
    }

    public static void setConfig(Config newConfig) {
        config = newConfig;
        optedIn = null;
        User.attributes.clear();
        User.events.clear();
        Push.types = EnumSet.of(PushNotificationType.ALERT, PushNotificationType.LIGHTS,
                PushNotificationType.SOUND, PushNotificationType.VIBRATE);
        Messaging.doNotDisturb = false;
    }

    public static Config getConfig() {
        return config;
    }

    public static void optIn(Context context) {
        optedIn = true;
    }

    public static void optOut(Context context) {
        optedIn = false;
    }

    /** Null until the app opts in or out. */
    public static Boolean isOptedIn() {
        return optedIn;
    }

    public static void onServiceCreate(Context context, boolean foreground) {
    }

    public static void onServiceDestroy(Context context) {
    }

    public static final class Messaging {
        static boolean doNotDisturb;

        public static boolean isDoNotDisturbEnabled() {
            return doNotDisturb;
        }

        public static void setDoNotDisturbEnabled(boolean enabled) {
            doNotDisturb = enabled;
        }

        public static void setAutomaticMode(boolean automatic) {
        }

        public static boolean hasPendingMessage() {
            return false;
        }

        public static BatchMessage popPendingMessage() {
            return null;
        }

        public static void show(Activity activity, BatchMessage message) {
        }
    }

    public static final class Push {
        static EnumSet<PushNotificationType> types = EnumSet.of(PushNotificationType.ALERT,
                PushNotificationType.LIGHTS, PushNotificationType.SOUND, PushNotificationType.VIBRATE);

        public static void setSmallIconResourceId(int resId) {
        }

        public static void setNotificationsColor(int color) {
        }

        public static EnumSet<PushNotificationType> getNotificationsType(Context context) {
            return EnumSet.copyOf(types);
        }

        public static void setNotificationsType(EnumSet<PushNotificationType> newTypes) {
            types = EnumSet.copyOf(newTypes);
        }
    }

    public static final class User {
        static final Map<String, Object> attributes = new HashMap<>();
        static final List<String> events = new ArrayList<>();

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        /** The attributes saved so far. */
        public static Map<String, Object> getAttributes() {
            return new HashMap<>(attributes);
        }

        public static void trackEvent(String event) {
            events.add(event);
        }

        public static void trackEvent(String event, String label) {
            events.add(label == null ? event : event + "/" + label);
        }

        public static void trackEvent(String event, String label, BatchEventData data) {
            trackEvent(event, label);
        }

        /** No installation before the SDK has talked to its server, which it never does here. */
        public static String getInstallationID() {
            return null;
        }
    }
}
