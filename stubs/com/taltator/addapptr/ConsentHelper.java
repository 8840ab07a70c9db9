// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The SDK's consent state, read from the consent that AATKit.init/reconfigure were last given.
package com.taltator.addapptr;

public final class ConsentHelper {

    private ConsentHelper() {
    }

    public static boolean isConsentRequired() {
        return AATKit.isConsentRequired();
    }

    /** The IAB consent string saved in the default preferences (DetailedConsentImplementation), or null. */
    public static String getConsentString() {
        android.app.Application application = AATKit.getApplication();
        return application == null ? null : android.preference.PreferenceManager.getDefaultSharedPreferences(application)
                .getString("IABConsent_ConsentString", null);
    }

    /** A simple consent is the same for every network. */
    public static AATKit.Consent getConsentForNetwork(AdNetwork network) {
        return getSimpleConsent();
    }

    /** OBTAINED or WITHHELD as the app's simple consent says; UNKNOWN without one. */
    public static AATKit.Consent getSimpleConsent() {
        com.taltator.addapptr.Consent consent = AATKit.getConsent();
        if (consent instanceof SimpleConsent) {
            NonIABConsent value = ((SimpleConsent) consent).getNonIABConsent();
            if (value == NonIABConsent.OBTAINED) {
                return AATKit.Consent.OBTAINED;
            }
            if (value == NonIABConsent.WITHHELD) {
                return AATKit.Consent.WITHHELD;
            }
        }
        return AATKit.Consent.UNKNOWN;
    }
}
