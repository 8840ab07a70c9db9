/*
 * Strips ContextWrapper layers from a Context until it reaches an Activity or a context that is
 * not a wrapper.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.unwrapContext(): Context {
    var context = this
    while (context !is Activity && context is ContextWrapper)
        context = context.baseContext
    return context
}
