// Compile-only stand-in for the platform's hidden telephony interface of older APIs (up to API 27),
// whose endCall() the QuavoVia call receiver reaches by reflection. The framework the build compiles
// against (API 35) no longer has endCall(); under Robolectric and on devices the platform's own class
// wins, and DeviceUtils.cannotEndCall keeps the receiver from calling it where it is gone (API 28+).
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall() throws android.os.RemoteException;
}
