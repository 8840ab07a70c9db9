package unnamed

import android.app.Activity
import android.net.Uri
import androidx.core.app.ActivityCompat

/** Activity helpers of the screens: closing, going up, permissions, where the user came from. */
object ActivityUtils {

    /** Finishes with the system's closing transition, unless already finishing. */
    @JvmStatic
    fun finishActivity(activity: Activity) {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    @JvmStatic
    fun navigateUp(activity: Activity) = NavigationUtils.navigateUp(activity)

    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    /** The app or page that opened [activity] (android-app:// or http(s) referrer), if known. */
    @JvmStatic
    fun getReferrer(activity: Activity): Uri? = ActivityCompat.getReferrer(activity)
}
