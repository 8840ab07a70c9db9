// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a plain device with AR.
// ARCore is installed, a session runs (no camera image), its frames find one floor plane under the
// whole view, and anchors on it track until they are detached.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
    public UnavailableDeviceNotCompatibleException() {
    }

    public UnavailableDeviceNotCompatibleException(String message) {
        super(message);
    }
}
