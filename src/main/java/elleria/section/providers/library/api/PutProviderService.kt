/*
 * Sends the user's chosen provider to the server as a settings update in a background job,
 * retrying a limited number of times. start enqueues the work with the provider and an attempt
 * number. onHandleWork builds the JSON body and performs the request, then stores a successful
 * response in the settings cache or passes the error to NavigationHelper, and may call start
 * again. The shared launchPending flag keeps a second launch from being enqueued while one is
 * still waiting.
 */
package elleria.section.providers.library.api

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.core.app.JobIntentService
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import elleria.App
import elleria.component
import elleria.section.providers.library.model.gson.ProviderInfo
import unnamed.API
import unnamed.NavigationHelper
import unnamed.User

class PutProviderService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        if (!intent.hasExtra(EXTRA_PROVIDER_INFO)) {
            launchPending = false
            return
        }
        val user: User = NavigationHelper.getUser(applicationContext)
        val provider = intent.getParcelableExtra<ProviderInfo>(EXTRA_PROVIDER_INFO)!!
        // A missing attempt counts as the first, so with the limit below the runs go from 1 to 5
        // at most.
        val attempt = intent.getIntExtra(EXTRA_ATTEMPT, 1)

        val payload = JsonObject()
        payload.addProperty("provider", provider.providerId)

        val body = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
         val maybeResponse = API.performRequest(
            applicationContext,
            (application as App).component().api().putSettings(API.authParams(user, false), body)
        )

        if (maybeResponse.isSuccess) {
            NavigationHelper.settingsCache?.put(maybeResponse.value)
        } else {
            NavigationHelper.handleError(maybeResponse.error, applicationContext)
        }

        // The flag is cleared before the reschedule because start ignores calls while it is set;
        // in the other order the retry would be dropped.
        launchPending = false
        // Reschedule until the request is final or five attempts have been made
        if (!maybeResponse.isFinal && attempt < 5) {
            start(applicationContext, provider, attempt + 1)
        }
    }

    companion object {
        private const val JOB_ID = 456
        private const val EXTRA_PROVIDER_INFO = "extra_provider_infos"
        private const val EXTRA_ATTEMPT = "extra_attemp"

        @JvmField
        var launchPending: Boolean = false

        fun start(appContext: Context, providerInfo: ProviderInfo, attempt: Int) {
            // A call made while a launch is pending is dropped silently, even if it carries
            // different provider info.
            if (launchPending) return
            launchPending = true

            val cmd = Intent()
            cmd.putExtra(EXTRA_PROVIDER_INFO, providerInfo as Parcelable)
            cmd.putExtra(EXTRA_ATTEMPT, attempt)
            enqueueWork(appContext, PutProviderService::class.java, JOB_ID, cmd)
        }
    }
}
