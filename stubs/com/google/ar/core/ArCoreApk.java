// Stand-in for ARCore (com.google.ar.core), which no registry serves here: a device with no AR
// support. It tracks nothing: the install check answers that the device is not compatible, frames
// find no planes, sessions run without a camera.
package com.google.ar.core;

import android.app.Activity;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    public enum InstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    /** No device here supports AR: the check always ends in UnavailableDeviceNotCompatibleException. */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        throw new UnavailableDeviceNotCompatibleException("ARCore is not available on this device");
    }
}
