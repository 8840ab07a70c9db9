/*
 * Shortcut that gets the ConnectManager instance for any Context.
 */
package unnamed

import android.content.Context

internal inline fun Context.createComponent(): ConnectManager = ConnectManager.getInstance(this)
