/*
 * Runs the lambda on a fresh ConsentSettings, then applies its settings to this view.
 */
package unnamed

import android.view.View

inline fun View.applyInsetter(build: ConsentSettings.() -> Unit): Insetter {
    val builder = ConsentSettings()
    builder.build()
    return builder.settings.applyTo(this)
}
