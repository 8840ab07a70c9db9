/*
 * Keeps one interstitial ad at a time in a weak reference and gets it from AdsLoader for a
 * placement. showInterstitial destroys any earlier ad, fetches a new one, attaches a listener and
 * reloads it. isReadyToShow first replaces an ad made for another activity's lifecycle, then
 * reports whether the held ad is ready. show then displays whatever ad is still held.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.common.GenericAdReward

object InterstitialPresenter {

    /**
     * Weak, so the presenter does not keep the ad alive by itself; once the ad is collected, get()
     * returns null and every method treats the ad as absent.
     */
    private var interstitialRef: WeakReference<GenericAdInterstitial>? = null
    private var defaultPlacement: String? = null
    private var defaultPosition = -1
    private var defaultListener: GenericAdInterstitial.Listener? = null
    private var showOnLoad = true

    private fun createInterstitial(
        activity: FragmentActivity,
        placement: String? = defaultPlacement,
        config: AdConfig? = null,
        position: Int = defaultPosition
    ): GenericAdInterstitial? {

        val adsLoader = AdsLoader
        // isEnabled() true means AdFree mode, so no ad is fetched.
        if (adsLoader.isEnabled()) {
            adsLoader.logError("InterstitialPresenter AdsManager working in AdFree mode")
            return null
        }
        var interstitial: GenericAdInterstitial? = null
        if (placement != null) {
            val ad = adsLoader.getAd(activity, activity, placement)
            ad?.visibility = position
            if (config != null) {
                ad?.adContext = config
            }
            // An ad of another kind is dropped, so that placement behaves as if it had no ad.
            if(ad is GenericAdInterstitial) {
                interstitial = ad
            }
        }

        return interstitial
    }

    fun isReadyToShow(
        activity: FragmentActivity,
        placement: String? = defaultPlacement,
        config: AdConfig? = null,
        listener: GenericAdInterstitial.Listener? = defaultListener): Boolean {

        // False when no ad was ever created or the reference was cleared or collected.
        val previousRef = interstitialRef ?: return false
        val previousAd = previousRef.get() ?: return false
        // The ad is rebuilt for this activity, and the caller's listener is attached directly
        // rather than wrapped.
        if (previousAd.lifecycle != activity.lifecycle) {
            showInterstitial(
                activity,
                placement = placement,
                config = config,
                listener = listener,
                showOnLoad = false)
        }
        // Read again because showInterstitial may have replaced or emptied the reference.
        return interstitialRef?.get()?.isReady() == true
    }

    /** Shows the ad that isReadyToShow found ready; nothing happens when none is held. */
    fun show() {
        interstitialRef?.get()?.show()
    }

    fun showInterstitial(
        activity: FragmentActivity,
        placement: String? = defaultPlacement,
        config: AdConfig? = null,
        listener: GenericAdInterstitial.Listener? = defaultListener,
        showOnLoad: Boolean = this.showOnLoad) {

        // The reference is cleared first, so if no new ad is created, show and isReadyToShow find
        // nothing.
        interstitialRef?.get()?.destroy()
        interstitialRef?.clear()

        val interstitial = createInterstitial(activity, placement, config)

        interstitial?.let { interstitialAd ->
            interstitialRef = WeakReference(interstitialAd)
            // The wrapper forwards each callback but turns a load success into a failure when the
            // ad is not ready: success with isReady() false reports "ad can not be showed".
            val forwardingListener = if (showOnLoad) {
                object : GenericAdReward.RewardListener {
                    override fun onClosed() {
                        listener?.onClosed()
                    }

                    override fun onCompleted() {
                        listener?.onCompleted()
                    }

                    override fun onReward(reward: Any?) {
                        listener.let {
                            // Rewards go only to a listener that also implements RewardListener; a
                            // null listener fails this check.
                            if(it is GenericAdReward.RewardListener) {
                                it.onReward(reward)
                            }
                        }
                    }

                    override fun onLoadSuccess(adView: View?) {
                        if (interstitialAd.isReady()) {
                            listener?.onLoadSuccess(adView)
                        } else {
                            listener?.onLoadFailure("ad can not be showed")
                        }
                    }

                    override fun onLoadFailure(reason: String?) {
                        listener?.onLoadFailure(reason)
                    }
                }
            } else {
                listener
            }
            attachListenerAndShow(interstitialAd, forwardingListener)
        }
        // Runs only when no ad was created and tells the listener whether AdFree mode or a missing
        // ad was the cause.
        interstitial ?: let {
            if (AdsLoader.isEnabled()) {
                listener?.onLoadFailure("InterstitialPresenter AdsManager working in AdFree mode")
            } else {
                listener?.onLoadFailure("InterstitialPresenter No ad found for $placement")
            }
        }

    }

    private fun attachListenerAndShow(
        interstitial: GenericAdInterstitial,
        listener: GenericAdInterstitial.Listener?) {

        // Set before reload so the listener is already in place for the load that reload starts.
        interstitial.listener = listener
        interstitial.reload()
    }
}
