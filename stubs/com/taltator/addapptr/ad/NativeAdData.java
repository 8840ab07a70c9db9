// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A native ad's assets (the stand-in never delivers one).
package com.taltator.addapptr.ad;

public class NativeAdData {

    private final String title;
    private final String description;
    private final String callToAction;

    public NativeAdData(String title, String description, String callToAction) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public boolean isExpired() {
        return false;
    }
}
