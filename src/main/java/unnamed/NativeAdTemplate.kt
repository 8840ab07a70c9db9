package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.taltator.addapptr.ad.NativeAdData

internal class NativeAdTemplate : NativeAdViewHolder {
    /**
     * @param nativeAdData Native ad data with all assets bound.
     */
    constructor(nativeAdData: NativeAdData) : super(nativeAdData)

    /**
     * Super binds first; the asset views are then registered only when the container is a
     * UnifiedNativeAdView, and other containers keep just the base binding.
     */
    @CallSuper
    override fun bindAdViewViews(adView: ViewGroup) {
        super.bindAdViewViews(adView)
        if (adView !is UnifiedNativeAdView) return
        adView.setCallToActionView(callToActionView)
        adView.setBodyView(descriptionView)
        adView.setHeadlineView(titleView)
        adView.setIconView(iconView)
        adView.setImageView(mainImageView)
    }

    /**
     * After the base cleanup, a UnifiedNativeAdView container is destroyed too, so it releases its
     * ad.
     */
    @CallSuper
    override fun destroy() {
        super.destroy()
        val adView: ViewGroup? = adView
        if (adView is UnifiedNativeAdView) {
            val unifiedNativeAdView: UnifiedNativeAdView = adView
            unifiedNativeAdView.destroy()
        }
    }

    /**
     * Inflates the native ad layout used to render the ad assets.
     * The layout is inflated with `attachToRoot` set to false.
     *
     * @param layoutInflater inflater that should be used to create ad view
     * @param adContainer    parent used for the inflated layout's parameters
     * @return created native ad view
     */
    override fun inflateAdLayout(layoutInflater: LayoutInflater, adContainer: ViewGroup?): ViewGroup {
        // The root of gms_ad must be a UnifiedNativeAdView, or this cast throws.
        return layoutInflater.inflate(R.layout.gms_ad, adContainer, false) as UnifiedNativeAdView
    }
}
