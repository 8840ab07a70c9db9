/*
 * Sends the user's custom guide channel string as a JSON body through a PUT request. When the
 * request fails, it queues itself again with a higher attempt count.
 */
package elleria.services

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import elleria.App

import unnamed.API
import unnamed.BaseSyncService
import unnamed.ConfigProvider
import unnamed.JsonPayload
import unnamed.MediaTypes
import unnamed.RequestBodies

class CustomGuideSyncService : BaseSyncService() {

    override fun syncCustomGuide(intent: Intent) {
        val conf = ConfigProvider.get(applicationContext)
        var channels = intent.getStringExtra("extra_custom_guide")
        val attempt = intent.getIntExtra("extra_attemp", 1)

        val payload = JsonPayload()
        // An empty string is stored as null, so the payload carries a null channels value rather
        // than "".
        if (TextUtils.isEmpty(channels)) {
            channels = null
        }
        payload.put("channels", channels)
        val data = payload.toString()
        val call = App.get().api().putCustomGuide(API.build(conf, false), RequestBodies.create(MediaTypes.of("application/json; charset=utf-8"), data))
        val apiResponse = API.performRequest(applicationContext, call)
        // Attempts count from 1, so failures on attempts 1 to 4 queue a retry, and a failure on
        // attempt 5 stops; that allows at most five requests.
        if (!apiResponse.success && attempt < 5) {
            enqueue(applicationContext, channels, attempt + 1)
        }
    }

    companion object {
        private const val JOB_ID = 1000

        fun enqueue(context: Context, channels: String?, attempt: Int) {
            val intent = Intent()
                .putExtra("extra_custom_guide", channels)
                .putExtra("extra_attemp", attempt)
            // Every enqueue, retries included, uses the same JOB_ID.
            enqueueWork(context, CustomGuideSyncService::class.java, JOB_ID, intent)
        }
    }
}
