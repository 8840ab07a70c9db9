/*
 * Detailed consent that holds a fixed string; reconfigure writes it to the default shared
 * preferences, and toString shows it for logging.
 */
package com.taltator.addapptr;

import android.content.Context;

public class ConsentString extends DetailedConsentImplementation {

    public ConsentString(String consentString) {
        super(consentString);
    }

    @Override
    public void reconfigure(Context context) {
        saveConsentStringToSharedPreferences(context);
    }

    @Override
    public String toString() {
        return "ConsentString{" +
                "consentString='" + getConsentString() + '\'' +
                '}';
    }
}
