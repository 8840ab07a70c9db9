/*
 * Turns four ad broadcast actions for one placement into callbacks on a
 * GenericAdInterstitial.Listener, and tracks whether an ad can be shown. The base ActionReceiver
 * is given the placement and the four action strings, and handleAction reacts to each one. Every
 * branch returns early while isPaused() is true. isAdReady checks the local flag again against
 * AATKit.
 */
package unnamed

import android.content.Context
import com.taltator.addapptr.AATKit
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

class AddAppTrAdHandler(private var listener: GenericAdInterstitial.Listener?, placementId: Int) :
    ActionReceiver(
        placementId,
        "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE",
        "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED",
        "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE",
        "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_OPENED"
    ) {

    /**
     * Set only by AD_AVAILABLE and cleared by a close or no-ad action, so it stays true while an
     * ad is open.
     */
    private var adAvailable: Boolean = false

    override fun handleAction(action: String, placement: Int) {
        when (action) {
            "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE" -> {
                if (isPaused()) return
                adAvailable = true
                listener?.onAdAvailable()
            }
            "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_OPENED" -> {
                if (isPaused()) return
                listener?.onAdOpened()
            }
            "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED" -> {
                if (isPaused()) return
                setLoading(true)
                adAvailable = false
                listener?.onAdClosed()
            }
            "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE" -> {
                if (isPaused()) return
                setLoading(true)
                adAvailable = false
                listener?.onLoadFailure("no ads available")
            }
        }
    }

    override fun detach(context: Context) {
        super.detach(context)
        // With no listener, later callbacks do nothing because of the safe calls, while
        // adAvailable keeps its last value.
        listener = null
    }

    fun isAdReady(): Boolean = adAvailable && !isPaused() && AATKit.hasAdForPlacement(getPlacement())
}
