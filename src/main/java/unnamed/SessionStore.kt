package unnamed

/**
 * The features of the sign-in flow that the app turns on: the account itself
 * ([isFeatureEnabled]), e-mail and password sign-in ([isAccountVerified]: the sign-in screen then
 * offers its "log in" button) and the shop account's sign-in ([isPmsEnabled]).
 */
class SessionStore(
    val isFeatureEnabled: Boolean,
    val isAccountVerified: Boolean,
    val isPmsEnabled: Boolean
)
