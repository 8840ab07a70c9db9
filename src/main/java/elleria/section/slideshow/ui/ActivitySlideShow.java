/*
 * Lets the base class handle each slide change first, counts the changes, and shows an
 * interstitial ad on every tenth one before resetting the counter.
 */
package elleria.section.slideshow.ui;

import elleria.library.ads.InterstitialAds;

public class ActivitySlideShow extends SlideShowActivityBase {

    private int slideCount = 0;

    @Override
    public void onSlideChanged(int slide) {
        super.onSlideChanged(slide);

        slideCount++;
        if (slideCount == 10) {
            slideCount = 0;
            InterstitialAds.show(this);
        }
    }
}
