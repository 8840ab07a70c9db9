/*
 * Base for detailed consent types that keep a consent string and move it to and from the default
 * shared preferences under the IABConsent_ConsentString key; each subclass decides in reconfigure
 * whether to read or save it.
 */
package com.taltator.addapptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taltator.addapptr.module.Logger;

public abstract class DetailedConsentImplementation implements AATKit.DetailedConsent {

    public String consentString;

    public DetailedConsentImplementation() {
    }

    public DetailedConsentImplementation(String consentString) {
        this.consentString = consentString;
    }

    public String getConsentString() {
        return consentString;
    }

    public abstract void reconfigure(Context context);

    public void readConsentStringFromSharedPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Overwrites the held string, which becomes null when the key is absent.
        consentString = preferences.getString("IABConsent_ConsentString", null);

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Reading consent string from shared preferences: " + consentString);
        }
    }

    public void saveConsentStringToSharedPreferences(Context context) {
        // apply writes in the background; putString with a null value removes the key rather than
        // storing one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABConsent_ConsentString", consentString).apply();

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Writing consent string to shared preferences: " + consentString);
        }
    }

    /**
     * Changes only the held value; nothing is persisted until saveConsentStringToSharedPreferences
     * runs.
     */
    public void updateConsentString(String value) {
        consentString = value;
    }
}
