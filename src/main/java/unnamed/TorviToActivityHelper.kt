package unnamed

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent

/** The end of a fast connection (FAST_CONNECT): the sign-in screen hands the account back to its caller. */
object TorviToActivityHelper {

    /**
     * The caller gets RESULT_OK with the signed-in account's [email] as the account name and the session's token as
     * "token", the extra that the sign-in contracts (IntentFactory, SignInContract) read.
     */
    fun navigate(activity: Activity, email: String?) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email)
            .putExtra("token", TorviToManager.getInstance(activity).getToken()))
    }
}
