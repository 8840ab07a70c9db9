package unnamed

/** The sign-in services that screens pass to the account screens when none came with their intent. */
object LoginConstants {

    /** Plain sign-in (menu sections "account" and "customguide"); callers set the source. */
    @JvmField
    val SERVICE_LOGIN_DEFAULT = AppSignupService("TEL", "LOGIN")
}
