// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The keywords that an ad request carries (no content URL).
package com.taltator.addapptr.module;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TargetingInformation {

    private final Map<String, List<String>> keywords;

    public TargetingInformation() {
        this(Collections.<String, List<String>>emptyMap());
    }

    public TargetingInformation(Map<String, List<String>> keywords) {
        this.keywords = keywords;
    }

    public boolean hasKeywordTargeting() {
        return !keywords.isEmpty();
    }

    public Map<String, List<String>> getKeywordTargetingMap() {
        return keywords;
    }

    public String getContentTargetingUrl() {
        return null;
    }
}
