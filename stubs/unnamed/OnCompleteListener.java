// Stand-in for the FreeWheel ad SDK (its pre-roll ad view and listeners, under the obfuscated names that
// FreeWheelAdPreroll imports), which no registry serves: the ad view's
// listener: the ad ended.
package unnamed;

public interface OnCompleteListener {
    void onComplete();
}
