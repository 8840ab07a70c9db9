package unnamed

/** The keys of the app's preferences, as string resources. */
object PrefKeys {
    /** The settings' analytics switch. */
    val ANALYTICS_ENABLED = R.string.pref_key_analytics_enabled
}
