// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: never delivers an ad.
// An ad's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);


    public AdSize(int width, int height) {
    }
}
