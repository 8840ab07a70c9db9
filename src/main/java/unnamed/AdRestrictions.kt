package unnamed

import android.content.Context
import android.provider.Settings

/**
 * Devices on which no ad may be requested, whatever the user's premium level: the automated test
 * devices of the store's pre-launch reports (Firebase Test Lab sets the system setting
 * "firebase.test.lab" to "true"), so that their clicks and impressions never count.
 */
object AdRestrictions {

    @JvmStatic
    fun isBlocked(context: Context): Boolean =
        "true" == Settings.System.getString(context.contentResolver, "firebase.test.lab")
}
