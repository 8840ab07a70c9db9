// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a device with no AR
// support. It tracks nothing: the install check answers that the device is not compatible, frames
// find no planes, sessions run without a camera.
package com.google.ar.core;

public class Config {
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }

    public enum FocusMode { FIXED, AUTO }

    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }

    public Config(Session session) {
    }

    public Config setUpdateMode(UpdateMode mode) {
        return this;
    }

    public Config setPlaneFindingMode(PlaneFindingMode mode) {
        return this;
    }

    public Config setFocusMode(FocusMode mode) {
        return this;
    }

    public Config setLightEstimationMode(LightEstimationMode mode) {
        return this;
    }
}
