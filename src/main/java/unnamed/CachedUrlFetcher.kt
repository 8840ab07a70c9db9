package unnamed

import android.content.Context
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Reads a JSON document at a url (the gallery API's slideshows) with the app's HTTP client, whose
 * cache answers repeated reads. Null when the url can't be read or answers an error.
 */
class CachedUrlFetcher(private val client: OkHttpClient, private val converter: Gson) {

    fun fetch(context: Context, url: String): String? {
        return try {
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (response.isSuccessful) response.body?.string() else null
            }
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            // not an http(s) url
            null
        }
    }
}

/**
 * The JSON object of a document; null for no document. A document that is not a JSON object
 * throws IllegalStateException.
 */
fun toJsonObject(json: String?): JSONObject? {
    json ?: return null
    return try {
        JSONObject(json)
    } catch (e: JSONException) {
        throw IllegalStateException("not a JSON object", e)
    }
}
