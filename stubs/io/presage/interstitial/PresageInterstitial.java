// Stand-in for the Ogury Presage SDK (io.presage), which no registry serves. Its ad server is not reached:
// a load finds no ad.
package io.presage.interstitial;

import android.app.Activity;

public class PresageInterstitial {

    private PresageInterstitialCallback callback;

    public PresageInterstitial(Activity activity) {
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        if (callback != null) {
            callback.onAdNotFound();
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
