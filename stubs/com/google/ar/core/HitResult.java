// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a device with no AR
// support. It tracks nothing: the install check answers that the device is not compatible, frames
// find no planes, sessions run without a camera.
package com.google.ar.core;

public class HitResult {
    private final Pose pose;
    private final Trackable trackable;

    public HitResult(Pose pose, Trackable trackable) {
        this.pose = pose;
        this.trackable = trackable;
    }

    public Pose getHitPose() {
        return pose;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public Anchor createAnchor() {
        return new Anchor(pose);
    }
}
