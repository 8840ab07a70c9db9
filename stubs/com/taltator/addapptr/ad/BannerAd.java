// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A network's banner: its view, and its pause/resume/unload as the placement asks.
package com.taltator.addapptr.ad;

import android.app.Activity;
import android.view.View;

public abstract class BannerAd extends Ad {

    public abstract View getBannerView();

    public abstract void unloadInternal();

    public void pause() {
    }

    public void resume(Activity activity) {
    }

    public void fallbackNotifyListenerThatAdWasDismissed() {
        tellListener("dismissed", null);
    }
}
