/*
 * Runs an AddApptr rewarded placement through SDK auto-reload. A RewardActionReceiver registered
 * at construction turns the SDK's available, no-ad, closed and reward-complete broadcasts into
 * this object's RewardListener calls, which forward to the outer listener. Failure and reward
 * completion also pause and destroy the view. load2 sets targeting and starts auto-reload, pause
 * and resume stop and restart it, and clear unregisters the receiver.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.taltator.addapptr.AATKit
import tv.zenbetix.adsmanager.common.GenericAdReward
import unnamed.ActionReceiver
import unnamed.AdsLoader
import unnamed.StringUtils
import unnamed.buildTargeting

class AddapptrRewardView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val rewardPlacementId: Int
) : GenericAdReward(context, lifecycleOwner), GenericAdReward.RewardListener {

    /**
     * Gets this view as its listener, so broadcasts pass through the overrides below before they
     * reach the outer listener.
     */
    private val receiver = RewardActionReceiver(rewardPlacementId, this)

    /**
     * Set by load2 so that onResume restarts auto-reload only for a placement that was loaded;
     * once true, it stays true.
     */
    private var autoReloadRequested = false

    init {
        // Registered before any load, so broadcasts for this placement id are handled from
        // construction until clear.
        receiver.register(context)
    }

    /**
     * Null when the outer listener is not a RewardListener, and then every forwarded callback is
     * dropped.
     */
    private val rewardListener
        get() = listener as? GenericAdReward.RewardListener

    private fun pauseAndDestroy() {
        pause()
        destroy()
    }

    override fun onLoadFailure(message: String?) {
        rewardListener?.onLoadFailure(message)
        pauseAndDestroy()
    }

    override fun onLoadSuccess(view: View?) {
        rewardListener?.onLoadSuccess(view)
    }

    /**
     * Unlike failure and reward completion, closing does not tear the view down.
     */
    override fun onClosed() {
        rewardListener?.onClosed()
    }

    override fun onShown() {
        rewardListener?.onShown()
    }

    override fun onRewardComplete(item: Any?) {
        rewardListener?.onRewardComplete(item)
        pauseAndDestroy()
    }

    override fun clear() {
        AdsLoader.logDebug("AddapptrRewardView destroy()")
        receiver.unregister(context)
    }

    override fun load2() {
        AdsLoader.logDebug("AddapptrRewardView load()")
        AATKit.setTargetingInfo(rewardPlacementId, targeting())
        adContext?.userAgent?.takeIf { StringUtils.isNotBlank(it) }?.also {
            AATKit.setContentTargetingUrl(rewardPlacementId, adContext?.userAgent)
        }
        AATKit.startPlacementAutoReload(rewardPlacementId)
        autoReloadRequested = true
    }

    override fun onPause() {
        AdsLoader.logDebug("AddapptrRewardView pause()")
        AATKit.stopPlacementAutoReload(rewardPlacementId)
    }

    override fun onResume() {
        AdsLoader.logDebug("AddapptrRewardView resume()")
        if (autoReloadRequested) {
            AATKit.startPlacementAutoReload(rewardPlacementId)
        }
    }

    override fun show() {
        AdsLoader.logDebug("AddapptrRewardView show()")
        AATKit.showPlacement(rewardPlacementId)
    }

    /**
     * Asks the SDK directly whether it holds an ad for the placement, without consulting the
     * receiver.
     */
    override fun isReady(): Boolean = AATKit.hasAdForPlacement(rewardPlacementId)

    /**
     * Uses the same targeting fallback as the AddApptr banner and interstitial bases, which this
     * class does not extend.
     */
    protected fun targeting(): Map<String, List<String>> = buildTargeting(adContext) ?: emptyMap()

    companion object

    private class RewardActionReceiver(
        placementId: Int,
        private var rewardListener: GenericAdReward.RewardListener?
    ) : ActionReceiver(
        placementId,
        "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED",
        "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_REWARD_COMPLETE",
        "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE",
        "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE"
    ) {
        override fun handleAction(action: String, placementId: Int) {
            when (action) {
                "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE" -> {
                    rewardListener?.onLoadSuccess()
                }
                "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED" -> {
                    rewardListener?.onClosed()
                }
                "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_REWARD_COMPLETE" -> {
                    // Passes null as the reward item, which then goes on to the outer listener and
                    // triggers teardown.
                    rewardListener?.onRewardComplete(null)
                }
                "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE" -> {
                    // A missing ad is reported as a load failure with a fixed message, so
                    // onLoadFailure also pauses and destroys the view.
                    rewardListener?.onLoadFailure("-1 No ad")
                }
            }
        }
    }
}
