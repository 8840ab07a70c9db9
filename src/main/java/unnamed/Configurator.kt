package unnamed

import android.content.Context

/**
 * The app's hook into the sign-in library: created by class name (manifest meta-data
 * "PMCConfigurator") with no arguments, initialised once, then asked for the [ConfigSource].
 */
interface Configurator {
    fun initialize(context: Context)
    fun getConfigSource(context: Context): ConfigSource?

    /** The app's listener of the sign-in flow's steps (its analytics), if it has one. */
    fun getLoginFlowListener(context: Context): LoginFlowListener? = null

    /** The app's listener of the user's consent (on or off), if it has one. */
    fun getBooleanListener(context: Context): BooleanListener? = null

    /** The configuration with the sign-in flow's features in the app: by default the account and e-mail sign-in, not the shop's. */
    fun getSessionStore(context: Context): SessionStore? = getConfigSource(context)?.let {
        SessionStore(it, isFeatureEnabled = true, isAccountVerified = true, isPmsEnabled = false)
    }

    /** Further settings of the app, if any. */
    fun getAdditionalConfig(context: Context): Any? = null
}
