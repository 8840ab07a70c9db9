/*
 * Builds a waterfall ad from a list of aliases. Each alias is loaded through AdsLoader, and the
 * kind of the loaded ads decides whether an interstitial or a banner waterfall is returned.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.AdWaterfallBanner
import tv.zenbetix.adsmanager.common.AdWaterfallInterstitial
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

data class CascadeAdConfig(
    override val adType: String?,
    private val subAlias: String,
    private val listOfAliases: ArrayList<String>
) : AdPlacement {
    private val aliasArray get() = listOfAliases

    override fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd {
        val ads = hashMapOf<String, GenericAd>()
        // Aliases that AdsLoader cannot resolve are skipped, so the map may hold fewer entries
        // than the list.
        aliasArray.forEach { alias ->
            AdsLoader.getAd(context, lifecycleOwner, alias)?.let {
                ads[alias] = it
            }
        }
        // Only the first value in the map's iteration order is checked; when no ad loaded, first()
        // throws NoSuchElementException.
        return if (ads.values.first() is GenericAdInterstitial) {
            AdWaterfallInterstitial(context, lifecycleOwner, aliasArray, ads)
        } else {
            AdWaterfallBanner(context, lifecycleOwner, aliasArray, ads)
        }
    }

    override fun toString(): String {
        return "Cascade $aliasArray"
    }
}
