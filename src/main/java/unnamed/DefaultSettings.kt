/*
 * Builds a new SettingsConfig from fixed numbers on each call.
 */
package unnamed

internal object DefaultSettings  {
    @JvmStatic
    fun getDefault() : SettingsConfig =
            SettingsConfig(1, 5, 30)
}
