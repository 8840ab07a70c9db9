// Stand-in for Firebase Crashlytics, which no registry serves here: keeps the exceptions and
// logs it is given in memory (no reporting), with the calls the app makes.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordException(Throwable throwable) {
        recorded.add(throwable);
    }

    public void log(String message) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void setUserId(String id) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
