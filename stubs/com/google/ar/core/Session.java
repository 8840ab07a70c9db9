// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a device with no AR
// support. It tracks nothing: the install check answers that the device is not compatible, frames
// find no planes, sessions run without a camera.
package com.google.ar.core;

import android.content.Context;

public class Session {
    public Session(Context context) {
    }

    public void configure(Config config) {
    }

    public void pause() {
    }

    public void close() {
    }

    public Frame update() {
        return new Frame();
    }
}
