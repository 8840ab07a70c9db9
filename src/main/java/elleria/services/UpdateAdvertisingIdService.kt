/*
 * Adds the device's advertising ID to the current account's advertising_ids list on the server.
 * onHandleWork reads the ID from Google Play services and merges it into the list stored on the
 * account. It then sends the whole list with putSettings, stores the response in the account on
 * success, and re-enqueues itself while the response is not final.
 */
package elleria.services

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.JobIntentService
import androidx.core.util.Pair
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import elleria.App
import unnamed.API
import unnamed.AccountManager

class UpdateAdvertisingIdService : JobIntentService() {

    companion object {
        fun enqueue(context: Context, attempt: Int) {
            val intent = Intent()
            intent.putExtra("extra_attemp", attempt)
            enqueueWork(context, UpdateAdvertisingIdService::class.java, 321, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {

        var adId: String? = null
        // Play services errors are only logged; adId then stays null and the job does nothing
        // further.
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            adId = info?.id

        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()

        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()

        } catch (e: IOException) {
            e.printStackTrace()
        }

        val account = AccountManager.currentAccount()
        if (adId != null && account != null) {

            var ids: JsonArray? = null
            // The list is kept on the account as a JSON string; an empty value, or one that parses
            // to something other than an array, starts a fresh array.
            val rawIds = account.get("advertising_ids")
            if (TextUtils.isEmpty(rawIds)) {
                ids = JsonArray()
            } else {
                val idsEl = JsonParser().parse(rawIds)
                if (idsEl is JsonArray) {
                    ids = idsEl.asJsonArray
                } else {
                    ids = JsonArray()
                }
            }
            val toPut = JsonPrimitive(adId)
            // If the ID is already in the list, no request is sent and no retry is scheduled.
            if (!ids.contains(toPut)) {
                ids.add(if (adId == null) JsonNull.INSTANCE else JsonPrimitive(adId))

                val user = AccountManager.getUser(applicationContext)
                val attempt = intent.getIntExtra("extra_attemp", 1)


                val root = JsonObject()
                root.add("advertising_ids", ids)
                val body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), root.toString())

                val response = API.performRequest(
                        applicationContext,
                        App.component().api().putSettings(API.authParams(user, false), body))

                if (response.isSuccessful) {
                    val acc = AccountManager.currentAccount()
                    // The response body is merged into the current account as re-read here, not
                    // into the one read at the start.
                    acc?.put(response.body as Pair<String, JsonElement>)
                }

                // With attempt starting at 1 the job runs at most five times; each retry re-reads
                // the account, so the ID is added again only if it is still missing.
                if (!response.isFinal && attempt < 5) {
                    enqueue(applicationContext, attempt + 1)
                }
            }
        }
    }
}
