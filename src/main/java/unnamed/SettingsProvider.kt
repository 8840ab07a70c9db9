package unnamed

/**
 * Single-method interface whose getSettings returns a ConsentChangeListener.
 */
interface SettingsProvider {
    fun getSettings(): ConsentChangeListener
}
