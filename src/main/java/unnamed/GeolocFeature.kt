/*
 * Base for location features built on an Application, with debug and test flags fixed at
 * construction. Retry count and timeout follow from the debug flag alone. Two services are fetched
 * lazily from the Koin container, which is reached through the application context. Subclasses
 * supply the support check, key handling, refresh, activation and state updates. NamedLocation
 * holds a name and coordinates, and its equality covers all three.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import elleria.annotations.RemovableInRelease
import org.koin.android.ext.android.getKoin

abstract class GeolocFeature(
    protected val application: Application,
    protected val isDebug: Boolean,
    protected val isTest: Boolean
) {
    /**
     * Both values depend only on isDebug, and isTest plays no part in them.
     */
    protected val retryCount = if (isDebug) 1 else 3
    protected val timeoutSeconds = if (isDebug) 3 else 10

    /**
     * Looked up on first use, so Koin must be started by then; the cast throws if the context is
     * not a ComponentCallbacks.
     */
    protected val firstService: AdManager by lazy {
        (application.applicationContext as ComponentCallbacks).getKoin().get(AdManager::class, null, null)
    }

    protected val secondService: ApiConfig by lazy {
        (application.applicationContext as ComponentCallbacks).getKoin().get(ApiConfig::class, null, null)
    }

    abstract fun isSupported(): Boolean

    abstract fun handleKey(activity: BaseActivity): Boolean

    abstract fun refresh()

    abstract fun setActive(active: Boolean)

    abstract fun updateFeatureState(activity: Activity? = null, name: String? = null)

    @RemovableInRelease
    fun logDebug(message: String, vararg values: String) {
    }

    companion object {
    }

    class NamedLocation(private val name: String, val latitude: Double, val longitude: Double) {
        /**
         * Name "Home" at 1.5, 2.0 prints "Home lat:1.5, long:2.0".
         */
        override fun toString(): String {
            return "$name lat:$latitude, long:$longitude"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NamedLocation) return false

            if (name != other.name) return false
            if (latitude != other.latitude) return false
            if (longitude != other.longitude) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + latitude.hashCode()
            result = 31 * result + longitude.hashCode()
            return result
        }
    }
}
