// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// One banner request: its sizes and targeting.
package com.taltator.addapptr;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerRequest {

    private final Object delegate;
    private Set<BannerSize> bannerSizes;
    private Map<String, List<String>> targetingInformation;
    private String contentTargetingUrl;
    boolean cancelled;

    public BannerRequest(Object delegate) {
        this.delegate = delegate;
    }

    public Set<BannerSize> getBannerSizes() {
        return bannerSizes;
    }

    public void setBannerSizes(Set<BannerSize> bannerSizes) {
        this.bannerSizes = bannerSizes;
    }

    public Map<String, List<String>> getTargetingInformation() {
        return targetingInformation;
    }

    public void setTargetingInformation(Map<String, List<String>> targetingInformation) {
        this.targetingInformation = targetingInformation;
    }

    public String getContentTargetingUrl() {
        return contentTargetingUrl;
    }

    public void setContentTargetingUrl(String contentTargetingUrl) {
        this.contentTargetingUrl = contentTargetingUrl;
    }
}
