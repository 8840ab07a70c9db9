package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAd

/**
 * One ad alias of the ads configuration, as a provider reads it: it builds the ad for a screen.
 * AdsLoader keeps these by alias (loadedAds) and builds the ad from them in getAd.
 */
interface AdPlacement {
    /** The ad for this screen, or null when the placement gives none. */
    fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd? = getAdPlacement(context, lifecycleOwner)

    /** The ad SDK provider's name of [createAd] (AddapptrAdProvider.AddapptrAd). */
    fun getAdPlacement(context: Context, lifecycleOwner: LifecycleOwner): GenericAd? = null

    /** banner, interstitial, native...; a cascade takes the type of its first alias. */
    val adType: String?
}

/** The name AdsLoader and the providers give an AdPlacement. */
typealias LoadedAd = AdPlacement
