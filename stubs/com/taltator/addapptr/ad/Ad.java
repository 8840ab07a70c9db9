// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The base of a network's ad: its rules' config, the activity of its load, and what it tells the SDK.
package com.taltator.addapptr.ad;

import android.app.Activity;
import android.util.Log;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;

public abstract class Ad {

    private Activity activity;
    private AdConfig config;
    private Listener listener;

    /** What the SDK hears of a network's ad. */
    public interface Listener {
        void onAdEvent(Ad ad, String event, String detail);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    public AdConfig getConfig() {
        return config;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        this.activity = activity;
        return true;
    }

    public void notifyListenerThatAdFailedToLoad(String reason) {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, reason);
        }
        tellListener("failed", reason);
    }

    public void notifyListenerThatAdWasLoaded() {
        tellListener("loaded", null);
    }

    public void notifyListenerThatAdWasClicked() {
        tellListener("clicked", null);
    }

    void tellListener(String event, String detail) {
        if (listener != null) {
            listener.onAdEvent(this, event, detail);
        }
    }
}
