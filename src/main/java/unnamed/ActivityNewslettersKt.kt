package unnamed

import android.app.Activity
import elleria.library.manager.AccountManager2 as AccountManager
import elleria.sections.newsletters.ui.NewslettersActivity

fun Activity.getNewslettersLink(): Any {
    val accountManager = AccountManager.getInstance()

    val account = accountManager.getIntentForItem(this, SignupService2("TEL", "NEWSLETTERS", "BOUTON-MENU", "APP-TEL", "NC").withTrigram(this, "TEL"))?.putExtra(Intents.EXTRA_WELCOME_TITLE, getString(R.string.no_connected_gcu_welcome_title))
            ?.putExtra(Intents.EXTRA_WELCOME_SUBTITLE, getString(R.string.no_connected_gcu_welcome_subtitle))
            ?.putExtra("FLOW_RESULT", "newsletters")

    // Callers get false, not null, when no intent could be built.
    return account ?: false
}

fun Activity.openNewsletters(readerMode: Boolean = false): Any? {
    val accountManager = AccountManager.getInstance()
    // Only a connected account gets a destination. readerMode picks the fragment over the activity
    // intent.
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
