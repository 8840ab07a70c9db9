package unnamed

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/**
 * Whether this device may show the ads of the ads manager: phones and tablets may, a TV
 * (leanback) device may not.
 */
object DeviceChecker {
    fun isEligible(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager?.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION
    }
}
