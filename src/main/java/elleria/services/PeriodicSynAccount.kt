/*
 * Refreshes the logged-in user's account data through a recurring GcmNetworkManager task. schedule
 * registers the task, and onInitializeTasks registers it again when the scheduler asks. onRunTask
 * fetches the account and saves it, or cancels the task once the user is logged out.
 */
package elleria.services

import android.content.Context
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.GcmTaskService
import com.google.android.gms.gcm.PeriodicTask
import com.google.android.gms.gcm.TaskParams
import elleria.App
import unnamed.API
import unnamed.Account
import unnamed.AccountManager

class PeriodicSynAccount : GcmTaskService() {

    companion object {

        fun schedule(context: Context) {
            // The period is 86400 * 4 = 345600 seconds and the flex is 86400 / 4 = 21600 seconds;
            // setUpdateCurrent replaces an existing task with the same tag.
            val task = PeriodicTask.Builder()
                    .setTag("PerodicSynAccount")
                    // every 4 days
                    .setPeriod(86400 * 4)
                    // flex time of 6h
                    .setFlex((86400 / 4).toLong())
                    .setPersisted(true)
                    .setRequiredNetwork(GcmNetworkManager.NETWORK_STATE_CONNECTED)
                    .setUpdateCurrent(true)
                    .setRequiresCharging(false)
                    .setService(PeriodicSynAccount::class.java)
                    .build()

            GcmNetworkManager.getInstance(context).schedule(task)
        }

        fun cancel(context: Context) {
            // Cancels every task registered for this service class, not only the tag used by
            // schedule.
            GcmNetworkManager.getInstance(context).cancelAllTasks(PeriodicSynAccount::class.java)
        }

    }

    override fun onRunTask(taskParams: TaskParams): Int {
        // result is never changed, so every path, including a failed request, reports 0 to the
        // scheduler.
        var result = 0

        val user = AccountManager.getUser(this)
        if (user.isLoggedIn()) {
            if (applicationContext == null) throw TypeCastException("null cannot be cast to non-null type elleria.App")
            val component = App.component()
            val api = component.api()

            val response = API.performRequest(applicationContext, api.getAccount(API.authParams(user, false)))
            if (response.isSuccessful) {
                AccountManager.saveAccount(applicationContext, response.body as Account, user.id)
            } else {
                "call error:${response.errorMessage}"
                AccountManager.reportError(response.errorMessage, applicationContext)
            }
        } else {
            // A logged-out user stops the periodic sync until schedule runs again.
            cancel(applicationContext)
        }

        return result
    }

    override fun onInitializeTasks() {
        super.onInitializeTasks()
        // GcmNetworkManager calls this after scheduled tasks have been cleared, so the task is
        // registered again here.
        schedule(this)
    }
}
