/*
 * Declares an ad SDK wrapper that reports whether it is enabled, takes a unit id and shows itself
 * on an activity.
 */
package unnamed

import android.app.Activity
import android.content.Context

interface AdsSdkBuilder {

    fun isEnabled(): Boolean

    fun withContext(applicationContext: Context):
            AdsSdkBuilder

    fun setUnitId(unitId: String)

    fun show(activity: Activity)

}
