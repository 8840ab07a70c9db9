/*
 * Shows a swipeable slideshow of pictures passed in the launching intent and requests interstitial
 * ads around it. loadPictures reads the extras and rebuilds the pager adapter, on create and again
 * on each new intent. An interstitial is requested on every resume unless AdsLoader is enabled,
 * and separately after every adInterval page selections.
 */
package elleria.section.news.ui.detail.peopleslideshow.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import elleria.section.news.library.model.PeopleSlideshowPicture
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import unnamed.AdsLoader
import unnamed.InterstitialPresenter
import unnamed.PeopleSlideshowAdapter
import unnamed.ToolbarPagerActivity

class PeopleSlideshowDetailActivity : ToolbarPagerActivity() {

    private lateinit var pictures: ArrayList<PeopleSlideshowPicture>
    private var currentPosition: Int = 0
    private var pagesSinceAd: Int = 0
    /**
     * Pages between interstitials; loadPictures raises it to a third of the picture count when
     * there are more than 30, e.g. 45 pictures give 15.
     */
    private var adInterval = 10
    private val adListener = AdListener()

    private inner class AdListener : GenericAdInterstitial.Listener {
        override fun onCompleted() = Unit
        override fun onLoadFailure(message: String?) = Unit
        override fun onLoadSuccess(view : View?) = Unit

        override fun onClosed() {
            showInterstitial()
        }
    }

    private fun loadPictures(setCurrentPosition: Boolean) {
        // Throws if the intent lacks the picture list; the position extra defaults to 0.
        pictures = requireNotNull(intent?.getParcelableArrayListExtra<PeopleSlideshowPicture>("extra_peopleslideshow_pictures"))
        currentPosition = intent.getIntExtra("extra_position", 0)

        viewPager?.apply {
            adapter = PeopleSlideshowAdapter(supportFragmentManager, pictures)
            // After a restore from saved state the requested position is not reapplied.
            if (setCurrentPosition) setCurrentItem(currentPosition)
        }

        if(pictures.size > 30) adInterval = pictures.size / 3
    }

    fun showInterstitial() {
        // An enabled ads loader means ad-free mode.
        if (AdsLoader.isEnabled()) return
        InterstitialPresenter.showInterstitial(this, "wInterStarSlideshow", null, adListener, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        loadPictures(savedInstanceState == null)

        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // An interstitial is requested every adInterval page changes
                pagesSinceAd += 1
                // Equality check: with the default of 10, the tenth selection requests an ad and
                // restarts the count.
                if (adInterval == pagesSinceAd) {
                    pagesSinceAd = 0
                    // Unlike showInterstitial, this path does not consult AdsLoader.
                    InterstitialPresenter.showInterstitial(
                        this@PeopleSlideshowDetailActivity, "wInterStarSlideshow", null, adListener
                    )
                }
            }
        })

    }

    override fun onNewIntent(intent: Intent) {
        // The new intent must be set first because loadPictures reads its extras from intent.
        setIntent(intent)
        loadPictures(true)
        super.onNewIntent(intent)

    }

    override fun onResume() {
        super.onResume()
        showInterstitial()
    }
}
