package unnamed

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.google.gson.reflect.TypeToken
import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.channel.ChannelLite
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.context.GlobalContext

/**
 * Loads the channel group of a box's provider (ThemeUtils.getChannelsUrl: its channels with their
 * numbers in each bouquet) for the remote's channel grid. The answer is the API's envelope, the
 * group under "data"; success, code and error tell how the exchange went.
 */
class ChannelLoader(context: Context, private val url: String) : AsyncTaskLoader<PrismaResponse<ChannelGroup>>(context) {

    private var result: PrismaResponse<ChannelGroup>? = null

    override fun onStartLoading() {
        val loaded = result
        if (loaded != null) deliverResult(loaded) else forceLoad()
    }

    override fun loadInBackground(): PrismaResponse<ChannelGroup> {
        val koin = GlobalContext.get()
        val registry = koin.get<DeserializerRegistry>()
        if (!registry.isRegistered(ChannelLite::class.java)) {
            registry.register(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
        }
        var answer = PrismaResponse<ChannelGroup>()
        try {
            koin.get<OkHttpClient>().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.string()
                if (response.isSuccessful && body != null) {
                    answer = registry.createConverter().fromJson(body, object : TypeToken<PrismaResponse<ChannelGroup>>() {}.type)
                        ?: PrismaResponse()
                    answer.success = answer.data != null
                }
                answer.code = response.code
                if (!answer.success) answer.error = "HTTP " + response.code
            }
        } catch (e: Exception) {
            answer.error = e.message ?: e.javaClass.simpleName
        }
        return answer
    }

    override fun deliverResult(data: PrismaResponse<ChannelGroup>?) {
        result = data
        if (isStarted) super.deliverResult(data)
    }
}
