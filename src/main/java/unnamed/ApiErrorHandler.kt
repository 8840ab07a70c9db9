/*
 * Holds static helpers that record the last launch time, show a sign-in prompt dialog, and log the
 * user out on certain status codes. The helpers share no state. The dialog flow checks
 * Constants.canShowDialog, inflates a custom layout, wires its two buttons, optionally adds a
 * cancel callback, and then shows the dialog.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.batch.android.R
import elleria.library.manager.BaseAccountManager

abstract class ApiErrorHandler {
    companion object {

        /**
         * Stores the current wall-clock time in milliseconds under pref_last_launch.
         */
        fun saveLastLaunch(appContext :Context) {
            PrefsHelper.putLong2(appContext, "pref_last_launch", System.currentTimeMillis())
        }

        fun showMessageDialog(context :Context, fragment :Fragment?, title: String?= null,
            msg :String? = null, signup :AppSignupService?,
            exp :String? = null, subtitle :String?= null,
            runnable :Runnable? = null)
        {
            // When dialogs are not allowed, returns silently, so the caller cannot tell that
            // nothing was shown.
            if (!Constants.canShowDialog()) {
                return
            }
            AlertDialog.Builder(context).create().apply {
                // The positive button asks BaseAccountManager for an intent for signup and adds
                // the optional welcome title (exp) and subtitle. It then starts the intent and
                // dismisses the dialog. A null intent only dismisses the dialog.
                fun launchAndDismiss(v :View) {
                    val intent = BaseAccountManager.getInstance().getIntentForItem(context, signup)?.apply {
                        if (exp != null ) {
                            Intents.putWelcomeTitle(this, exp)
                        }
                        if (subtitle != null) {
                            Intents.putWelcomeSubtitle(this, subtitle)
                        }
                    }
                    if (intent == null) {
                        dismiss()
                        return
                    }
                    // Uses the fragment only while it is added, so the result returns to it.
                    // Otherwise it uses the Activity, and a plain Context starts the intent
                    // without a result.
                    if (fragment != null && fragment.isAdded) {
                        fragment.startActivityForResult(intent, 1337)
                    }
                    else if (context is Activity) {
                        context.startActivityForResult(intent, 1337)
                    }
                    else context.startActivity(intent)
                    dismiss()
                }
                fun cancelDialog(v :View) { cancel() }
                val view = LayoutInflater.from(context).inflate(R.layout.flare_logintofinish_dialog, null, false)
                val positive :View = view.findViewById(R.id.btn_ok)
                val negative: View = view.findViewById(R.id.btn_cancel)
                // A null or empty title or msg leaves the layout's own text in place.
                if (!TextUtils.isEmpty(title)) {
                    view.findViewById<TextView>(R.id.title).setText(title)
                }
                if (!TextUtils.isEmpty(msg)) {
                    view.findViewById<TextView>(R.id.text).setText(msg)
                }
                positive.setOnClickListener(::launchAndDismiss)
                negative.setOnClickListener(::cancelDialog)
                setView(view)
                setCancelable(true)
                if (runnable != null) {
                    // The runnable runs only on cancel, not on the dismiss after a launch. It is
                    // dropped when the context is not an Activity.
                    var cancelListener = DialogInterface.OnCancelListener { _ ->
                        if (context is Activity) {
                            context.runOnUiThread(runnable)
                        }
                    }
                    this.setOnCancelListener(cancelListener)
                }
                show()
            }
        }

        // Logs the user out on 401, 403 and 407 responses.
        @JvmStatic
        fun handleErrorCode(errorCode :Int, applicationContext: Context) {
            if (errorCode == 401 || errorCode == 403 || errorCode == 407) {
                BaseAccountManager.getInstance().logout(applicationContext)
            }
        }

    }


}
