// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The Rubicon network's requests.
package com.taltator.addapptr.ad.networkhelpers;

public final class RubiconHelper {

    public interface LoadListener {
        void onSucceeded(String nativeJsonAd);

        void onFailed(String error);
    }

    private RubiconHelper() {
    }
}
