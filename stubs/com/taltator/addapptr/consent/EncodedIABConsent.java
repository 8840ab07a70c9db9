// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The choices of the SDK's consent screen, as the screen hands them to its listener.
package com.taltator.addapptr.consent;

public class EncodedIABConsent {


    public EncodedIABConsent(int screenId, IABVendorlistProvider.IABConsentData data) {
    }
}
