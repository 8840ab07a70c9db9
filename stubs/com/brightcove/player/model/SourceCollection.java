// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the sources of a video for one delivery type. Members that the app calls only.
package com.brightcove.player.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class SourceCollection {
    private final Set<Source> sources = new LinkedHashSet<Source>();

    public Set<Source> getSources() {
        return sources;
    }
}
