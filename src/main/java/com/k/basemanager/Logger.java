package com.k.basemanager;

import android.util.Log;

public class Logger {
    private String mTagVersion;
    private boolean mDebug = true;

    // Shortens the tag so that "tag version" fits in 23 characters
    public Logger(String tag, String version, boolean debug) {
        // Example: a 21-char tag with "1.7.2" gives 27 characters, so overflow is 4 and the tag is
        // cut to 17 chars, for 23 in total. If the version alone overflows, the tag becomes empty
        // and the result can still exceed 23.
        String tagVersion = tag + " " + version;
        int overflow = tagVersion.length() - 23;
        mTagVersion = overflow > 0 ? tag.substring(0, tag.length() - overflow > 0 ? tag.length() - overflow:0) + " " + version : tagVersion;
        mDebug = debug;
    }

    public boolean getDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    // Only wtf messages are logged; the other levels are no-ops
    public void wtf(String message) {
        // Even wtf is dropped when debug is off.
        if (mDebug) {
            Log.wtf(mTagVersion, message);
        }
    }

    public void e(String message) {
    }

    public void w(String message) {
    }

    public void i(String message) {
    }

    public void d(String message) {
    }
}
