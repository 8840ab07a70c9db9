// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A consent given as obtained or withheld, for every network.
package com.taltator.addapptr;

public class SimpleConsent implements Consent {

    private final NonIABConsent nonIABConsent;

    public SimpleConsent(NonIABConsent nonIABConsent) {
        this.nonIABConsent = nonIABConsent;
    }

    public NonIABConsent getNonIABConsent() {
        return nonIABConsent;
    }
}
