// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a plain device with AR.
// ARCore is installed, a session runs (no camera image), its frames find one floor plane under the
// whole view, and anchors on it track until they are detached.
package com.google.ar.core;

import android.content.Context;

public class Session {
    /** The floor in front of the camera, found while the configuration looks for horizontal planes. */
    private final Plane floor = new Plane();
    private boolean findsFloor = true;

    public Session(Context context) {
    }

    public void configure(Config config) {
        findsFloor = config.planeFindingMode == Config.PlaneFindingMode.HORIZONTAL
                || config.planeFindingMode == Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL;
    }

    public void pause() {
    }

    public void close() {
    }

    public Frame update() {
        return new Frame(findsFloor ? floor : null);
    }
}
