// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A network's fullscreen ad: shown and unloaded as the placement asks.
package com.taltator.addapptr.ad;

public abstract class FullscreenAd extends Ad {

    public abstract boolean showInternal();

    public abstract void unloadInternal();

    public void notifyListenerThatAdIsShown() {
        tellListener("shown", null);
    }
}
