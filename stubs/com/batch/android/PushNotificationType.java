// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the kinds of
// notification the app allows.
package com.batch.android;

public enum PushNotificationType {
    NONE, SOUND, VIBRATE, LIGHTS, ALERT
}
