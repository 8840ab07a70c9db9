/*
 * A settings source that adds a store, plus one shared instance built from empty provider
 * settings.
 */
package unnamed

interface SettingsProvider2 : SettingsSource {
    val store: Store
    override val provider: ProviderSettings

    companion object {
        val DOCKER_BASE_URL: SettingsProviderImpl = SettingsProviderImpl(ProviderSettings.Empty)
    }
}
