// Stand-in for the Ogury Presage SDK (io.presage), which no registry serves.
package io.presage.interstitial;

public interface PresageInterstitialCallback {
    void onAdLoaded();

    void onAdNotFound();

    void onAdClosed();

    void onAdClicked();

    void onAdError();

    void onAdDisplayed();
}
