package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner

/**
 * Puts the banner of a [BannerConfig] slot in a container of a content page. The container stays
 * hidden until an ad loads; without an ad for the slot (ad-free mode, unknown alias, load failure)
 * it stays hidden and so does the promo view that goes with it.
 */
object BannerBinder {

    fun bind(activity: FragmentActivity, container: ViewGroup, config: BannerConfig, promoView: View?) {
        unbind(container)
        container.hide()
        promoView?.hide()
        val banner = AdsLoader.getAd(activity, activity, config.placement) as? GenericAdBanner ?: return
        banner.alias = config.placement
        banner.listener = object : GenericAd.AdListener {
            override fun onLoadSuccess(view: View?) {
                container.show()
                promoView?.show()
            }

            override fun onLoadFailure(message: String?) {
                container.hide()
                promoView?.hide()
            }
        }
        container.tag = banner
        banner.show(container)
    }

    /** Releases the banner that [bind] put in the container, if any, and empties it. */
    fun unbind(container: ViewGroup?) {
        container ?: return
        (container.tag as? GenericAd)?.destroy()
        container.tag = null
        container.removeAllViews()
    }
}
