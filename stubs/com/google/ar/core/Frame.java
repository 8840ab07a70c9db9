// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a device with no AR
// support. It tracks nothing: the install check answers that the device is not compatible, frames
// find no planes, sessions run without a camera.
package com.google.ar.core;

import java.util.Collections;
import java.util.List;

public class Frame {
    /** No camera image, so no plane is ever under a screen point. */
    public List<HitResult> hitTest(float x, float y) {
        return Collections.emptyList();
    }
}
