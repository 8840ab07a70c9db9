// Stand-in for the FreeWheel ad SDK (its pre-roll ad view and listeners, under the obfuscated names that
// FreeWheelAdPreroll imports), which no registry serves: the ad view's
// listener: a message of the ad page (for example AdStarted).
package unnamed;

public interface OnMessageListener {
    void onMessage(String type, Object data);
}
