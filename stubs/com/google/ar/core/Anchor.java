// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a plain device with AR.
// ARCore is installed, a session runs (no camera image), its frames find one floor plane under the
// whole view, and anchors on it track until they are detached.
package com.google.ar.core;

public class Anchor {
    private final Pose pose;
    private TrackingState trackingState = TrackingState.TRACKING;

    public Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    public void detach() {
        trackingState = TrackingState.STOPPED;
    }
}
