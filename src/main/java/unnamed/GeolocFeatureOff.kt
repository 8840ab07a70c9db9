package unnamed

import android.app.Activity
import android.app.Application

/**
 * The geolocation feature (AppModule2) while its only implementation, GeolocManager, is out of the
 * build (it needs the places SDK of com.lorveria in another version): the feature is not
 * supported, the main screen's start asks for no location permission (handleKey answers false, so
 * the interstitial check goes on as without the feature), and refresh/activation do nothing.
 * adsModule binds GeolocManager instead once it builds.
 */
class GeolocFeatureOff(application: Application) : AppModule2(application, false, false) {

    override fun isSupported(): Boolean = false

    override fun handleKey(activity: BaseActivity): Boolean = false

    override fun refresh() {
    }

    override fun setActive(active: Boolean) {
    }

    override fun updateFeatureState(activity: Activity?, name: String?) {
    }
}
