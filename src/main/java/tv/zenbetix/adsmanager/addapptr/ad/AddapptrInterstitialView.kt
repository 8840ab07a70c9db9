/*
 * Drives an AddApptr interstitial placement by id. load2 sets targeting on the SDK and attaches a
 * fresh AddAppTrAdHandler, which reports back through this object's Listener methods. Those
 * methods forward to the outer listener and tear the view down after a failure or a close. Pause
 * and resume stop and restart the SDK's auto-reload, and show asks the SDK to display the
 * placement.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.taltator.addapptr.AATKit
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import unnamed.AddAppTrAdHandler
import unnamed.AdsLoader
import unnamed.StringUtils

class AddapptrInterstitialView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val placementId: Int
) : AddapptrAdInterObject(context, lifecycleOwner), GenericAdInterstitial.Listener {

    private var loader: AddAppTrAdHandler? = null

    private fun pauseAndDestroy() {
        pause()
        destroy()
    }

    /**
     * Detaches the handler from the context and forgets it; does nothing when no handler is
     * attached.
     */
    private fun destroyLoader(context: Context) {
        loader?.detach(context)
        loader = null
    }

    override fun onLoadFailure(message: String?) {
        listener?.onLoadFailure(message)
        pauseAndDestroy()
    }

    override fun onLoadSuccess(view: View?) {
        listener?.onLoadSuccess(view)
    }

    /**
     * Close events reach the outer listener only if it implements the interstitial Listener, and
     * the view is paused and destroyed either way.
     */
    override fun onClosed() {
        (listener as? GenericAdInterstitial.Listener)?.onClosed()
        pauseAndDestroy()
    }

    override fun onShown() {
        (listener as? GenericAdInterstitial.Listener)?.onShown()
    }

    override fun clear() {
        AdsLoader.logDebug("AddapptrInterstitialView destroyInternal()")
        destroyLoader(context)
    }

    override fun load2() {
        AdsLoader.logDebug("AddapptrInterstitialView loadInternal()")
        AATKit.setTargetingInfo(placementId, targeting())

        if (StringUtils.isNotBlank(adContext?.userAgent)) {
            AATKit.setContentTargetingUrl(placementId, adContext?.userAgent)
        }

        // The old handler is detached before the new one is attached, so at most one is registered
        // per view.
        destroyLoader(context)
        val loader = AddAppTrAdHandler(this /* Listener */, placementId)
        this.loader = loader
        loader.attach(context)
    }

    override fun onPause() {
        AATKit.stopPlacementAutoReload(placementId)
    }

    override fun onResume() {
        AATKit.startPlacementAutoReload(placementId)
        // If the handler already reports a ready ad, success is announced to the listener again on
        // resume.
        loader?.takeIf { it.isAdReady() }?.also {
            listener?.onLoadSuccess()
        }
    }

    override fun show() {
        AdsLoader.logDebug("AddapptrInterstitialView show()")
        // Does not check isReady itself.
        AATKit.showPlacement(placementId)
    }

    /** Ready once the SDK's broadcast said an ad is there and the SDK still holds it. */
    override fun isReady(): Boolean = loader?.isAdReady() == true

    companion object
}
