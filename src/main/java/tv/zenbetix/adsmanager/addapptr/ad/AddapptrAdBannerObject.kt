/*
 * Base class for AddApptr banner-type ads. It turns the shared ad context into targeting key-value
 * lists and yields an empty map when buildTargeting returns null.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAdBanner
import unnamed.buildTargeting

abstract class AddapptrAdBannerObject(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : GenericAdBanner(context, lifecycleOwner) {
    protected fun targeting(): Map<String, List<String>> = buildTargeting(adContext) ?: emptyMap()
}
