package unnamed

/**
 * The sign-in library's configuration ([ConfigSource]: the app's ids, its Google client and
 * image loader) with the features of the sign-in flow that the app turns on: the account itself
 * ([isFeatureEnabled]), e-mail and password sign-in ([isAccountVerified]: the sign-in screen then
 * offers its "log in" button) and the shop account's sign-in ([isPmsEnabled]).
 */
class SessionStore(
    config: ConfigSource,
    val isFeatureEnabled: Boolean,
    val isAccountVerified: Boolean,
    val isPmsEnabled: Boolean
) : ConfigSource by config {

    fun getImageLoader(): UrlImageLoader? = privacy
}
