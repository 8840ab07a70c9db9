// Stand-in for the QuavoVia call-interception SDK, which no registry serves: the SDK's stored values
// (shared preferences) and the service numbers it intercepts. The SDK's server, which would send the
// number and scenario lists, can't be had: the store holds only the numbers already stored.
package com.quavovia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class DataStore {

    /** A stored value; value is null when the key holds none. */
    public static final class Entry {
        public final String value;

        Entry(String key, String value) {
            this.value = value;
        }
    }

    private static final String NUMBERS = "phoneNumbers";
    private static final String NUMBERS_VERSION = "phoneNumbersListVersion";

    private final SharedPreferences prefs;

    DataStore(Context context) {
        prefs = context.getSharedPreferences("quavovia", Context.MODE_PRIVATE);
    }

    public Entry get(String key) {
        return new Entry(key, prefs.getString(key, null));
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isInterceptable(String number) {
        return number != null && prefs.getStringSet(NUMBERS, new HashSet<String>()).contains(number.replaceAll("\\s+", ""));
    }

    /** Offline scenarios come from the SDK's server: none are held. */
    public boolean isOfflineAvailable(String number) {
        return false;
    }

    public int getPhoneNumbersListVersion() {
        return prefs.getInt(NUMBERS_VERSION, 0);
    }

    public int getScenarioListVersion() {
        return 0;
    }
}
