// Stand-in for Sourcepoint's GDPR consent library (not served by any registry): the user's consent
// (consent string, accepted vendors and purpose categories); empty when none was given.
package com.sourcepoint.gdpr_cmplibrary;

import java.util.ArrayList;

public class GDPRUserConsent {
    public String consentString = "";
    public ArrayList<String> acceptedVendors = new ArrayList<>();
    public ArrayList<String> acceptedCategories = new ArrayList<>();
}
