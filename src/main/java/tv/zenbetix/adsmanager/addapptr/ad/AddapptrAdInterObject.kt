/*
 * Base class for AddApptr interstitial ads. It adds only a targeting helper, which maps the ad
 * context through buildTargeting and falls back to an empty map on null.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import unnamed.buildTargeting

abstract class AddapptrAdInterObject(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : GenericAdInterstitial(context, lifecycleOwner) {
    protected fun targeting(): Map<String, List<String>> = buildTargeting(adContext) ?: emptyMap()
}
