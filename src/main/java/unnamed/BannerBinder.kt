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

    fun bind(activity: FragmentActivity, containerView: ViewGroup, adConfig: BannerConfig, adView: View?) {
        unbind(containerView)
        containerView.hide()
        adView?.hide()
        val banner = AdsLoader.getAd(activity, activity, adConfig.placement) as? GenericAdBanner ?: return
        banner.alias = adConfig.placement
        banner.setAutoReload(adConfig.refreshable)
        banner.listener = object : GenericAd.AdListener {
            override fun onLoadSuccess(view: View?) {
                containerView.show()
                adView?.show()
            }

            override fun onLoadFailure(message: String?) {
                containerView.hide()
                adView?.hide()
            }
        }
        containerView.tag = banner
        banner.show(containerView)
    }

    /** A page's first banner, shown with its secondary container. */
    fun bindFirst(activity: FragmentActivity, container: ViewGroup, config: BannerConfig, secondaryContainer: View?) =
        bind(activity, container, config, secondaryContainer)

    /** A page's last banner, shown with its sponsor label. */
    fun bindLast(activity: FragmentActivity, container: ViewGroup, config: BannerConfig, sponsorLabel: View?) =
        bind(activity, container, config, sponsorLabel)

    /** The program page's names of [bind] and [unbind]. */
    fun show(activity: FragmentActivity, container: ViewGroup, config: BannerConfig, sponsorLabel: View?) =
        bind(activity, container, config, sponsorLabel)

    fun release(container: ViewGroup?) = unbind(container)

    /** Releases the banner that [bind] put in the container, if any, and empties it. */
    fun unbind(container: ViewGroup?) {
        container ?: return
        (container.tag as? GenericAd)?.destroy()
        container.tag = null
        container.removeAllViews()
    }
}
