/*
 * Sends the user's custom guide channels to the server as JSON in a background job, and
 * re-enqueues itself while the response is not final.
 */
package elleria.services

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.RequestBody
import elleria.App
import unnamed.API
import unnamed.AccountManager

class SendCustomGuideSyncService : JobIntentService() {

    companion object {
        fun enqueue(context: Context, guide: String?, attempt: Int) {
            val intent = Intent()
            intent.putExtra("extra_attemp", attempt)
            // A null guide becomes an empty string, which onHandleWork then sends as JSON null.
            intent.putExtra("extra_custom_guide", guide ?: "")

            enqueueWork(context, SendCustomGuideSyncService::class.java, 543, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {

        val user = AccountManager.getUser(applicationContext)

        val guide = intent.getStringExtra("extra_custom_guide")
        val attempt = intent.getIntExtra("extra_attemp", 1)
        val root = JsonObject()
        // Gson's addProperty stores JSON null for a null String, so an empty guide sends
        // "channels": null.
        root.addProperty("channels", if (TextUtils.isEmpty(guide)) null else guide)
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), root.toString())

        val response = API.performRequest(applicationContext,
                App.component().api().putCustomGuide(API.authParams(user, false), body))

        // Starting from 1, attempts 1 through 4 can re-enqueue, giving at most five sends; the
        // error is reported before each retry, and a retry happens only while the user is still
        // logged in.
        if (!response.isFinal && attempt < 5) {
            AccountManager.reportError(response.errorMessage, applicationContext)
            val u = AccountManager.getUser(applicationContext)
            if (u.isLoggedIn()) {
                enqueue(applicationContext, guide, attempt + 1)
            }
        }
    }
}
