package unnamed

/** A user's account at the VOD catalog API (elleria.library.api.V1.APIZenbetix). */
class UserAccount {

    /** How a request authenticates: a token, or else the e-mail and password. */
    class Credentials(@JvmField val token: String?, @JvmField val email: String?, @JvmField val password: String?)
}
