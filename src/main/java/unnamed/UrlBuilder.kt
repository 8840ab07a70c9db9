package unnamed

import android.annotation.SuppressLint

import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.DeliveryType
import com.brightcove.player.model.Video

import android.util.Log

import com.brightcove.player.edge.VideoParseException
import com.brightcove.player.edge.VideoParser
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import elleria.library.api.ApiBackend
import elleria.library.api.ApiHosts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

import kotlin.Pair

object UrlBuilder {

    /**
     * Returns a custom playback URL of the form bcsdk://BRAND/release/format/section.
     *
     * @param brandTrigram
     * The brand code, upper-cased with the default locale.
     * @param releasePackageName
     * The release package name.
     * @param formatPlayer
     * The format or player name.
     * @param fromSection
     * The section name.
     * @return The built playback URL.
     */
    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun buildPlaybackUrl(
        brandTrigram: String,
        releasePackageName: String,
        formatPlayer: String,
        fromSection: String
    ): String {
        return "bcsdk://${brandTrigram.uppercase(Locale.getDefault())}/$releasePackageName/$formatPlayer/$fromSection"
    }

    /**
     * Retrieves the URL of the highest-bitrate playback source, with an optional restriction to only accept HTTPS sources and with
     * an option to ignore HLS sources.
     * @param video The Video object to retrieve the source from.
     * @param verifyHTTPs Whether to disable insecure sources during source selection.
     * @param ignoreHLS Whether to disable HLS sources during source selection.
     * @return A Pair containing the DeliveryType and String URL of the playback source found, or null if none was found.
     */
    @JvmStatic
    fun findBestSource(
        video: Video,
        ignoreHLS: Boolean = false,
        verifyHTTPs: Boolean = false
    ): Pair<DeliveryType, String>? {
        // A video with no source collections has no source to choose.
        val collections = video.sourceCollections
        if (collections == null) {
            return null
        }
        var bestDeliveryType: DeliveryType? = null
        var bestSourceUrl: String? = null
        var bestBitrate = -999

        // Takes the highest-bitrate source across all SourceCollections
        for (type in collections.keys) {
            // Skip HLS when other delivery types are available and HLS is ignored
            if (collections.size > 1 && ignoreHLS && type.name == "HLS") {
                continue
            }

            // A type with no collection or no sources is skipped.
            val sources = collections[type]?.sources ?: continue
            for (source in sources) {
                // The prefix check is case-sensitive, and sources that fail it are never picked.
                if (verifyHTTPs && !source.url.startsWith("https")) {
                    continue
                }
                if (source.bitRate > bestBitrate) {
                    bestBitrate = source.bitRate!!
                    bestSourceUrl = source.url
                    bestDeliveryType = type
                }
            }
        }
        // Null when every source was filtered out or none existed.
        if (bestDeliveryType != null && bestSourceUrl != null) {
            return Pair(bestDeliveryType, bestSourceUrl)
        }
        return null
    }

    /**
     * Fetches a Video object from the Brightcove playback API on a background dispatcher.
     * Network and parsing errors are logged and lead to a null result.
     *
     * @param consentState
     * The HTTP client used for the request.
     * @param videoCallback
     * The event emitter passed to the video parser.
     * @param policyKey
     * The policy key sent in the BCOV-Policy header.
     * @param accountId
     * The Brightcove account ID.
     * @param videoId
     * The Brightcove video ID.
     * @return The parsed Video, or null.
     */
    suspend fun getVideoOnNetwork(
        consentState: OkHttpClient,
        videoCallback: EventEmitter?,
        accountId: String,
        policyKey: String,
        videoId: String
    ): Video? {

        // This is assigned inside the withContext block and read after it returns.
        var video: Video? = null

        // The call below blocks, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) {

            val request = Request.Builder()
                .url(ApiHosts.baseUrl(ApiBackend.Playback) + "accounts/$accountId/videos/$videoId")
                .addHeader("BCOV-Policy", policyKey)
                .build()

            try {
                // The call is wrapped so Firebase Performance can record the request.
                val response = FirebasePerfOkHttpClient.execute(consentState.newCall(request))
                // A non-2xx response returns null and logs nothing.
                if (response.isSuccessful) {
                    // use closes the body after it is read.
                    val jsonString = response.body?.use { responseBody -> responseBody.string() }
                    if (jsonString != null) {
                        try {
                            val videoJSON = JSONObject(jsonString)
                            video = VideoParser.buildVideoFromJSON(videoJSON, videoCallback)
                        } catch (e: JSONException) {
                            Log.d("BrightcoveManager", "getVideoOnNetwork", e)
                        } catch (e: VideoParseException) {
                            Log.d("BrightcoveManager", "getVideoOnNetwork", e)
                        }
                    }
                } else {
                    response.close()
                }
            } catch (e: Exception) {
                Log.d("BrightcoveManager", "getVideoOnNetwork", e)
            }
        }

        return video
    }


}
