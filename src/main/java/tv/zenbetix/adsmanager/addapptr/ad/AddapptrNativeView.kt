/*
 * Shows an AddApptr native ad for one placement. While resumed, load2 either uses an ad the SDK
 * already holds or registers AdsReceiver and asks the SDK to reload. The receiver's broadcasts
 * come back as onAdAvailable or onAdUnavailable. A held ad is wrapped once in a NativeAdHandle
 * whose view goes to the listener, and the handle is released at most once, as tracked by
 * detached. clear unregisters the receiver, destroys the handle and detaches the ad from its
 * layout.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.ad.NativeAdData
import unnamed.ActionReceiver
import unnamed.AdsLoader
import unnamed.NativeAdHandle
import unnamed.StringUtils

class AddapptrNativeView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val placementId: Int
) : AddapptrAdBannerObject(context, lifecycleOwner) {
    private val receiver = AdsReceiver(placementId, this)
    private var detached = false
    private var nativeAdView: NativeAdHandle? = null
    private var nativeAd: NativeAdData? = null

    private fun releaseAdView() {
        // Runs the release at most once per view, and only after nativeAd has been stored.
        if (!detached && nativeAd != null) {
            nativeAdView?.release(placementId)
            detached = true
        }
    }

    private fun attachNativeAd(nativeAd: NativeAdData) {
        // Only the first handle is created and reported. Later calls with another ad do nothing
        // while a handle exists.
        if (nativeAdView == null) {
            nativeAdView = NativeAdHandle.create(nativeAd, this)
            listener?.onLoadSuccess(nativeAdView?.view)
            // From load2's else branch, nativeAd is not yet stored, so nothing is released here.
            // The releaseAdView call that onResume makes after load2 performs the release.
            releaseAdView()
        }
    }

    private fun unregisterReceiver() {
        receiver.stopReceiving(context)
    }

    fun onAdAvailable() {
        // The first ad obtained is kept. A new one is fetched only when none is held or the
        // held one has expired.
        nativeAd?.takeUnless { it.isExpired } ?: AATKit.getNativeAd(placementId)?.also { nativeAd ->
            this.nativeAd = nativeAd
        }

        nativeAd?.also {
            attachNativeAd(it)
        }
    }

    fun onAdUnavailable() {
        listener?.onLoadFailure("no ad available")
        // Stops listening after a failure. A later load2 that needs a reload registers the
        // receiver again.
        receiver.stopReceiving(context)
    }

    override fun clear() {
        AdsLoader.logDebug("AddapptrNativeView destroy()")
        super.clear()
        unregisterReceiver()
        nativeAdView?.destroy()
        nativeAd?.also {
            AATKit.detachNativeAdFromLayout(it)
        }
    }

    override fun load2() {
        if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            val nativeAd = AATKit.getNativeAd(placementId)
            // Reloads when the SDK has no ad, or when its ad is expired and the frequency cap is
            // not reached. An expired ad under a reached cap goes to attachNativeAd as it is.
            if (
                nativeAd == null ||
                (nativeAd.isExpired && !AATKit.isFrequencyCapReachedForPlacement(placementId))
            ) {
                receiver.register(context)
                AATKit.setTargetingInfo(placementId, targeting())
                adContext?.userAgent?.takeIf { StringUtils.isNotBlank(it) }?.also {
                    AATKit.setContentTargetingUrl(placementId, adContext?.userAgent)
                }

                AATKit.reloadPlacement(placementId)
            } else {
                attachNativeAd(nativeAd)
            }
            // Stored in both branches, so after a reload request nativeAd may be null until
            // onAdAvailable fetches one.
            this.nativeAd = nativeAd
        }
    }

    override fun onPause() {
        AdsLoader.logDebug("AddapptrNativeView pause()")
        // Pausing only stops the broadcasts; the handle and the ad are kept.
        unregisterReceiver()
    }

    override fun onResume() {
        AdsLoader.logDebug("AddapptrNativeView resume()")
        load2()
        releaseAdView()
    }

    companion object

    /**
     * Routes the placement's ad-available and no-ad broadcasts to the owning view's onAdAvailable
     * and onAdUnavailable.
     */
    class AdsReceiver(
        placementId: Int,
        private val addapptrNativeView: AddapptrNativeView
    ) : ActionReceiver(
        placementId,
        "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE",
        "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE"
    ) {
        override fun handleAction(action: String, placementId: Int) {
            when (action) {
                "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE" -> addapptrNativeView.onAdAvailable()
                "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE" -> addapptrNativeView.onAdUnavailable()
            }
        }
    }
}
