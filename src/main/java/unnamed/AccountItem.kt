package unnamed

/** The account entries that a screen asks the account manager's intent for: [LOGIN], the plain sign-in. */
object AccountItem {

    @JvmField
    val LOGIN: AppSignupService = LoginConstants.SERVICE_LOGIN_DEFAULT
}
