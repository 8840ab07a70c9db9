package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.ad.NativeAdData
import tv.zenbetix.adsmanager.common.GenericAdBanner

/**
 * The view of a native ad that AddapptrNativeView shows in its banner's place: its title, text and call to
 * action, with the ad attached to the layout (AATKit counts the impression on it). [release] hands the
 * shown ad over to its view (the placement stops reloading under it); [destroy] detaches the ad from the layout.
 */
class NativeAdHandle private constructor(private val nativeAd: NativeAdData, val view: ViewGroup) {

    private var released = false

    fun release(placementId: Int) {
        if (!released) {
            released = true
            AATKit.stopPlacementAutoReload(placementId)
        }
    }

    fun destroy() {
        AATKit.detachNativeAdFromLayout(nativeAd)
        view.removeAllViews()
    }

    companion object {
        fun create(nativeAd: NativeAdData, banner: GenericAdBanner): NativeAdHandle {
            val context = banner.context
            val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            listOf(
                AATKit.getNativeAdTitle(nativeAd),
                AATKit.getNativeAdDescription(nativeAd),
                AATKit.getNativeAdCallToAction(nativeAd)
            ).filter { !it.isNullOrBlank() }.forEach { text ->
                layout.addView(TextView(context).apply { this.text = text })
            }
            AATKit.attachNativeAdToLayout(nativeAd, layout, null, null)
            layout.visibility = View.VISIBLE
            return NativeAdHandle(nativeAd, layout)
        }
    }
}
