/*
 * Displays an AATKit native ad. createView inflates the ad layout without attaching it. bindViews
 * runs the AdRenderer default and also finds the primary and secondary views. show then hands the
 * ad data and those views to AATKit. bindViews must run before show; otherwise both extra views
 * are passed as null.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.ad.NativeAdData

class NativeAdRenderer(
    override val nativeAdData: NativeAdData
) : AdRenderer {

    override lateinit var adView: ViewGroup
    override var titleView: TextView? = null
    override var bodyView: TextView? = null
    override var ctaButton: Button? = null
    private var primaryView: View? = null
    private var secondaryView: View? = null

    override fun bindViews(adView: ViewGroup) {
        super<AdRenderer>.bindViews(adView)
        this.primaryView = adView.findViewById(AdViewIds.PRIMARY_VIEW)
        this.secondaryView = adView.findViewById(AdViewIds.SECONDARY_VIEW)
    }

    override fun show(adView: ViewGroup, imageLoader: AdImageLoader?) {
        super<AdRenderer>.show(adView, imageLoader)
        AATKit.attachNativeAdToLayout(
            this.nativeAdData,
            adView,
            this.primaryView,
            this.secondaryView
        )
    }

    override fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): ViewGroup {
        return layoutInflater.inflate(
            ResourceIds.NATIVE_AD_LAYOUT,
            parent,
            false
        ) as ViewGroup
    }
}
