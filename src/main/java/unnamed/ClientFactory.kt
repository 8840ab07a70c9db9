/*
 * Builds a UrvApiClient from the session store's ads provider value and tracking flag, passing
 * this manager along.
 */
package unnamed

import android.content.Context
import com.torvito.android.api.urv.Brand

internal fun TorviToManager.create(context: Context?, brand: Brand, endPoint: String): UrvApiClient {
    val store = sessionStore
    return UrvApiClient(context, store.adsProvider?.value, endPoint, store.isTracking, brand, this)
}
