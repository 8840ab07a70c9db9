// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a plain device with AR.
// ARCore is installed, a session runs (no camera image), its frames find one floor plane under the
// whole view, and anchors on it track until they are detached.
package com.google.ar.core;

import java.util.Collections;
import java.util.List;

public class Frame {
    private final Plane floor;

    /** A frame without a session: nothing found. */
    public Frame() {
        this(null);
    }

    Frame(Plane floor) {
        this.floor = floor;
    }

    /**
     * The floor lies under the whole view: a screen point meets it at that point, in the units of
     * the Sceneform Camera stand-in (no projection: a world point stands for its own screen point).
     */
    public List<HitResult> hitTest(float x, float y) {
        if (floor == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new HitResult(new Pose(x, y, 0f), floor));
    }
}
