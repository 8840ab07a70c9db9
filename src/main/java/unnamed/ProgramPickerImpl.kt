package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import elleria.library.manager.AccountManager2

/**
 * Signing in to rate a program: opens the sign-in screen with the service the user comes from,
 * the title and the message of the request. Its result is the session's client id once the user
 * is signed in, and empty when the screen was left without signing in.
 */
class ProgramPickerImpl : AccountManager2.ProgramPicker() {

    private var context: Context? = null

    override fun createIntent(context: Context, input: AccountManager2.ProgramPicker.PickerItem): Intent {
        this.context = context.applicationContext
        return TorviToManager.getInstance(context).getShareIntent(context, false, input.type).apply {
            putExtra("TITLE", input.title)
            putExtra("SUBTITLE", input.subtitle)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String {
        val context = context ?: return ""
        if (resultCode != Activity.RESULT_OK) return ""
        val session = TorviToManager.getInstance(context)
        return if (session.isLoggedIn()) session.getUserId().orEmpty() else ""
    }
}
