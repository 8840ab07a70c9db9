package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.ad.NativeAdData
import tv.zenbetix.adsmanager.common.GenericAdBanner

/**
 * A [NativeAdBinder] that binds AATKit data to a view and a [NativeAdData] object.
 */
open class NativeAdViewHolder(override val nativeAdData: NativeAdData) : NativeAdBinder {
    override lateinit var adView: ViewGroup
    override var titleView: TextView? = null
    override var descriptionView: TextView? = null
    override var callToActionView: Button? = null
    protected var mainImageView: ImageView? = null
        private set
    protected var iconView: ImageView? = null
        private set

    /**
     * attachToRoot is false so parent only supplies layout params; the caller adds the view.
     */
    override fun inflateAdLayout(layoutInflater: LayoutInflater, parent: ViewGroup?): ViewGroup =
        layoutInflater.inflate(AdLayouts.nativeAd, parent, false) as ViewGroup

    override fun bindAdViewViews(adView: ViewGroup) {
        // The super call binds the shared title, description and call-to-action views before the
        // image views.
        super.bindAdViewViews(adView)
        mainImageView = adView.findViewById(AdViewIds.adImage)
        iconView = adView.findViewById(AdViewIds.adIcon)
    }

    /**
     * Binds the data from the [NativeAdData] object to the views.
     * @param adView the view that the native ad will be displayed from
     * @param imageLoader the image loader
     */
    override fun bindAdView(adView: ViewGroup, imageLoader: AdImageLoader?) {
        super.bindAdView(adView, imageLoader)

        // The view is hidden when the ad has no image URL, no loader is given, or loadInto returns
        // null.
        mainImageView?.let {
            val intoImage = AATKit.getNativeAdImageUrl(nativeAdData)?.let { url ->
                imageLoader?.loadInto(url, it)
            }

            if (intoImage == null) {
                it.hide()
            }
        }

        iconView?.let {
            val intoImage = AATKit.getNativeAdIconUrl(nativeAdData)?.let { url ->
                imageLoader?.loadInto(url, it)
            }

            if (intoImage == null) {
                it.hide()
            }
        }

        // Called last, so the ad is attached after every view is bound or hidden.
        AATKit.attachNativeAdToLayout(nativeAdData, adView, mainImageView, iconView)
    }
}
