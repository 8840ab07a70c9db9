/*
 * Tries a list of interstitial or reward ads in alias order and moves to the next alias when a
 * load fails. load2 gives the current ad an internal listener. On failure, that listener destroys
 * the ad, moves currentAlias forward and reloads the next ad with the same listener. If no alias
 * is left, it reports the failure to the outer listener. Success, shown, closed and reward events
 * are forwarded to this ad's listener. isReady and show act on the current entry only when it is a
 * GenericAdInterstitial.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import unnamed.AdConfig
import unnamed.AdsLoader

class AdWaterfallInterstitial(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val aliasArray: ArrayList<String>,
    private val items: HashMap<String, GenericAd>
) : GenericAdReward(context, lifecycleOwner) {

    private var currentAlias: String? = aliasArray.firstOrNull()

    private val adListener: RewardListener = object : RewardListener {
        override fun onLoadFailure(msg: String?) {
            AdsLoader.logError("AdWaterfall adLoadFailure for $currentAlias")
            val previousListener = items[currentAlias]?.listener
            // Unlike the banner waterfall, the failed ad is destroyed before the next one is
            // reloaded.
            items[currentAlias]?.destroy()
            // With aliases [a,b], a failure on a moves to b, and a failure on b gives index 2 and
            // null.
            currentAlias = aliasArray.getOrNull(aliasArray.indexOf(currentAlias) + 1)
            if (currentAlias != null) {
                items[currentAlias!!]?.run {
                    AdsLoader.logDebug("AdWaterfall load next $currentAlias")
                    listener = previousListener
                    reload()
                }
            } else {
                AdsLoader.logError("AdWaterfall no next : call main callback failure")
                listener?.onLoadFailure(msg)
            }
        }

        override fun onLoadSuccess(view: View?) {
            listener?.onLoadSuccess(view = view)
        }

        // These events are forwarded only when the outer listener is a RewardListener. Otherwise
        // they are dropped.
        override fun onShown() {
            (listener as? RewardListener)?.onShown()
        }

        override fun onClosed() {
            (listener as? RewardListener)?.onClosed()
        }

        override fun onReward(reward: Any?) {
            (listener as? RewardListener)?.onReward(reward = reward)
        }
    }

    override fun setAdContext(adContext: AdConfig): GenericAd {
        items.forEach {
            it.value.setAdContext(adContext)
        }
        return super.setAdContext(adContext)
    }

    override fun setEventHandler(handler: AdEventHandler): GenericAd {
        items.forEach {
            it.value.setEventHandler(handler)
        }
        return super.setEventHandler(handler)
    }

    /**
     * Only the listener and the position are reset. The entries in items are not destroyed here.
     */
    override fun clear() {
        listener = null
        currentAlias = null
    }

    override fun load2() {
        currentAlias?.let { alias ->
            items[alias]?.listener = adListener
            items[alias]?.reload()
        }
    }

    /**
     * Pause and resume are not passed on to the entries.
     */
    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun isReady(): Boolean {
        // Returns false when there is no current alias or when the entry is not a
        // GenericAdInterstitial.
        val current = items[currentAlias] as? GenericAdInterstitial
        return current?.isReady() ?: false
    }

    override fun show() {
        (items[currentAlias] as? GenericAdInterstitial)?.show()
    }

    override fun toString(): String {
        return aliasArray.toString()
    }

    override fun setVisibility(visibility: Int): GenericAd {
        items.forEach { it.value.setVisibility(visibility) }
        return super.setVisibility(visibility)
    }
}
