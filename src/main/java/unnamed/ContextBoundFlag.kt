/*
 * Reads an on/off flag from a boolean resource named by the subclass once a context is supplied;
 * until withContext runs, isEnabled reports true.
 */
package unnamed

import android.content.Context

abstract class ContextBoundFlag : AnalyticsProvider {

    /**
     * Reading this before withContext throws, since it is lateinit.
     */
    lateinit var context: Context

    private var enabled = true

    override fun withContext(context: Context): AnalyticsProvider {
        this.context = context
        enabled = context.resources.getBoolean(enabledResId)
        return this
    }

    override val isEnabled: Boolean
        get() = enabled

    abstract val enabledResId: Int
}
