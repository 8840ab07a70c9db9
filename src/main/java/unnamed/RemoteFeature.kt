package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * The remote control drives the TV boxes over the home network: the program detail offers to set
 * one up only on a device with Wi-Fi.
 */
object RemoteFeature {

    fun isEnabled(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI)
}
