// Stand-in for the AdinCube ad SDK, which no registry serves: never delivers an ad.
// The SDK's entry points: banners, interstitials, rewarded videos and native ads never load, and so are never
// ready; the consent calls do nothing.
package com.adincube.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public final class AdinCube {

    private AdinCube() {
    }

    public static void setAppKey(String appKey) {
    }

    public static final class Banner {

        public enum Size {
            BANNER_AUTO
        }

        private Banner() {
        }

        public static BannerView createView(Activity activity, Size size) {
            return new BannerView(activity);
        }

        public static void setEventListener(BannerView bannerView, AdinCubeBannerEventListener listener) {
        }
    }

    public static final class Interstitial {

        private Interstitial() {
        }

        public static void setEventListener(AdinCubeInterstitialEventListener listener) {
        }

        public static void init(Activity activity) {
        }

        public static boolean isReady(Activity activity) {
            return false;
        }

        public static void show(Activity activity) {
        }
    }

    public static final class Rewarded {

        private Rewarded() {
        }

        public static void setEventListener(AdinCubeRewardedEventListener listener) {
        }

        public static void fetch(Activity activity) {
        }

        public static boolean isReady(Activity activity) {
            return false;
        }

        public static void show(Activity activity) {
        }
    }

    public static final class Native {

        private Native() {
        }

        public static void disableImageCaching(NativeAd.Image.Type type) {
        }

        public static void load(Context context, AdinCubeNativeEventListener listener) {
        }

        public static void link(ViewGroup container, NativeAd nativeAd) {
        }

        public static void destroy(NativeAd nativeAd) {
        }
    }

    public static final class UserConsent {

        private UserConsent() {
        }

        public static void setEventListener(AdinCubeUserConsentEventListener listener) {
        }

        public static void ask(Activity activity) {
        }

        public static void setAccepted(Activity activity) {
        }

        public static void setDeclined(Activity activity) {
        }
    }
}
