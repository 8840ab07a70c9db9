package unnamed

/**
 * The steps of the sign-in flow: the flow's screens emit them on the flow's view model
 * (PMCViewModel.emitAction), and the sign-in activity shows the screen of each. Those that carry
 * an [email] prefill the next screen with what the user typed.
 */
sealed class LoginAction {

    object None : LoginAction()
    object Home : LoginAction()
    object SignIn : LoginAction()
    object Profile : LoginAction()
    object CreateAccount : LoginAction()
    object Newsletters : LoginAction()
    object Close : LoginAction()
    object Continue : LoginAction()
    object Previous : LoginAction()
    object Done : LoginAction()
    object Fast : LoginAction()
    object EmailSent : LoginAction()
    object SignOut : LoginAction()
    object LegalAccepted : LoginAction()
    object UpdatePassword : LoginAction()
    object UpdateCurrentUserPassword : LoginAction()
    object WelcomeFirstClick : LoginAction()
    object WelcomeSecondClick : LoginAction()

    /** Back one screen; [email] is what the screen had, for the previous one. */
    open class Back(val email: CharSequence? = null) : LoginAction() {
        /** Back with nothing to carry. */
        companion object : Back()
    }

    /** To the sign-up screen, with the email typed so far. */
    open class SignUp(val email: CharSequence? = null) : LoginAction() {
        companion object : SignUp()
    }

    /** To the email entry, with the email typed so far. */
    open class Email(val email: CharSequence? = null) : LoginAction() {
        companion object : Email()
    }

    class Login(val email: CharSequence?) : LoginAction()
    class Skip(val email: CharSequence?) : LoginAction()
    class EmailWithMagicLink(val email: CharSequence?) : LoginAction()
    class EmailWithPassword(val email: CharSequence?) : LoginAction()
    class ConfirmedMagicLink(val email: CharSequence?) : LoginAction()
    class PrismaShop(val email: CharSequence?) : LoginAction()
    class ResetPassword(val email: CharSequence?) : LoginAction()
    class ResetCurrentUserPassword(val email: CharSequence?) : LoginAction()
    class CloseEmailForm(val email: CharSequence?) : LoginAction()
}
