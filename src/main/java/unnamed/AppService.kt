package unnamed

import android.content.Context
import android.provider.Settings

/**
 * Switches that screens read about the running app: whether animations play (the system's
 * animator scale, which accessibility settings and tests set to 0) and whether an interstitial ad
 * may be shown (never on a television).
 */
class AppService(private val context: Context) {

    val isAnimationEnabled: Boolean
        get() = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

    val isInterstitialAllowed: Boolean
        get() = DeviceUtils.isAdsSupported(context)
}
