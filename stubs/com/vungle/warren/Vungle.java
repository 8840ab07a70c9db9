// Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves. Init succeeds; its ad server is
// not reached, so a load fails and no ad can play.
package com.vungle.warren;

import android.content.Context;

import java.util.Collection;

public final class Vungle {

    private Vungle() {
    }

    public static void init(Collection<String> placements, String appId, Context context, InitCallback callback) {
        callback.onSuccess();
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        callback.onError(placementId, new Exception("No ad for " + placementId));
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        callback.onError(placementId, new Exception("No ad for " + placementId));
    }
}
