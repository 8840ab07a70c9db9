/*
 * Tracks the slideshow URL with Parsely, then shows an interstitial after a set number of page
 * changes. It requests an interstitial again on resume and after one closes, and flushes tracker
 * events on destroy.
 */
package elleria.section.slideshow.ui.detail

import android.view.View

import elleria.section.slideshow.library.model.SlideShow

import tv.zenbetix.adsmanager.common.GenericAdInterstitial

import com.parsely.parselyandroid.ParselyTracker
import org.koin.android.ext.android.getKoin
import unnamed.ConnectivityUtils
import unnamed.InterstitialPresenter
import unnamed.SlideShowActivity as BaseSlideShowActivity

class SlideShowActivity : BaseSlideShowActivity() {

    private var itemPosition = 0
    /**
     * Default number of page changes between interstitials; onSlideShowReady raises it for long
     * slideshows.
     */
    private var adInterval = 10
    /**
     * Despite its name, this is the Parsely tracker, fetched from Koin on first use.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ParselyTracker>()
    }
    private val adListener = object : GenericAdInterstitial.Listener {
        override fun onClosed() {
            // Closing one interstitial immediately requests the next one.
            showInterstitialAd()
        }

        override fun onLoadSuccess(view: View?) {

        }

        override fun onLoadFailure(message: String?) {

        }

        override fun onShown() {

        }

    }

    override fun onSlideShowReady(slideshow: SlideShow) {
        viewModel.trackURL(slideshow.url, null, null, null)
        // Slideshows of more than 30 items use a third of their size, for example 45 items give an
        // interval of 15; 30 or fewer keep the current value.
        if ((slideshow.listItem?.size ?: 0) > 30) {
            adInterval = (slideshow.listItem?.size ?: 0) / 3
        }
        super.onSlideShowReady(slideshow)
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        // This counts page changes, not the page index, so swiping back and forth also advances
        // it; it resets to 0 each time an interstitial is requested.
        itemPosition++
        if (itemPosition == adInterval) {
            itemPosition = 0
            InterstitialPresenter.showInterstitial(this, "wInterSlideshow", listener = adListener)
        }
    }

    fun showInterstitialAd() {
        // Offline devices skip the request entirely.
        if (!ConnectivityUtils.isOnline(this)) {
            return
        }

        InterstitialPresenter.showInterstitial(this, "wInterSlideshow", listener = adListener, showOnLoad = false)
    }

    override fun onDestroy() {
        viewModel.flushEventQueue()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        showInterstitialAd()
    }
}
