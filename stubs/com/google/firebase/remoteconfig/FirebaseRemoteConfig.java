// Stand-in for Firebase Remote Config, which no registry serves here: no fetch happens; the values
// are the in-app defaults (a map, or a defaults XML resource <defaultsMap><entry><key/><value/>),
// and a missing key reads as false, 0 or "" as in the SDK. Tasks complete at once.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            return Tasks.forResult(null);
        }
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            // No defaults resource: every key keeps its empty value.
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && ("true".equalsIgnoreCase(value) || "1".equals(value)
                || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value));
    }

    public synchronized long getLong(String key) {
        String value = values.get(key);
        if (value == null) return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
