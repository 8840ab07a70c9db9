/*
 * Narrows the interstitial's listener to RewardListener: the setter stores null for any other
 * listener, so a plain Listener is dropped. RewardListener adds a reward event, and
 * onRewardComplete forwards its item to onReward.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class GenericAdReward(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : GenericAdInterstitial(context,lifecycleOwner) {

    override var listener: AdListener? = null
        set(value) {
            field = if (value !is RewardListener) null else value
        }

    interface RewardListener : Listener {
        fun onReward(reward: Any?) {}

        /** The ad SDK's name of the reward event (AddapptrRewardView). */
        fun onRewardComplete(item: Any?) = onReward(item)
    }
}
