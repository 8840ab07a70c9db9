// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// An IAB feature: a row of the SDK's consent screen that is only shown.
package com.taltator.addapptr.consent;

public class Feature {

    private final String name;

    public Feature(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
