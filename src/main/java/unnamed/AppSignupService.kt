package unnamed

/**
 * The sign-up service a user came from (an offer, a partner), passed between the screens and the
 * account screens, under the name the app uses.
 */
typealias AppSignupService = SignupServiceCore
