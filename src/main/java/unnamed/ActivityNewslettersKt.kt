/*
 * Activity extensions that route to newsletters by account state: one builds an account-flow
 * intent with welcome texts and a newsletters flow result, and the other returns a fragment or an
 * activity intent only for a connected user.
 */
package unnamed

import android.app.Activity
import elleria.library.manager.BaseAccountManager
import elleria.sections.newsletters.ui.NewslettersActivity
import unnamed.AppSignupService as SignupService

fun Activity.getNewslettersLink(): Any {
    val accountManager = BaseAccountManager.getInstance()

    val account = accountManager.getIntentForItem(this, SignupService("TEL", "NEWSLETTERS", "BOUTON-MENU", "APP-TEL", "NC").withTrigram(this, "TEL"))?.putWelcomeTitle(getString(R.string.no_connected_gcu_welcome_title))
            ?.putWelcomeSubtitle(getString(R.string.no_connected_gcu_welcome_subtitle))
            ?.putFlowResult("newsletters")

    // A null intent becomes false, so callers must check the type of the Any result.
    return account ?: false
}

fun Activity.openNewsletters(readerMode: Boolean = false): Any? {
    val accountManager = BaseAccountManager.getInstance()
    // Null means not connected, and readerMode matters only once connected.
    return if (accountManager.isConnected(this)) {
        if (readerMode) {
            TitledFragment.newInstance()
        } else {
            NewslettersActivity.createIntent(this)
        }
    } else {
        null
    }
}
