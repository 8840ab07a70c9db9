package unnamed

import android.content.Context
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiBackend
import elleria.library.model.gson.program.ProgramLite
import elleria.section.videos.library.api.APIVideosService
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import fr.playsoft.elleria.R
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The data the television recommendations publish: the programs of tonight's prime time and the
 * latest videos, read from the servers.
 */
object ContentRepository {

    /**
     * Programs of today's prime time: period "prime1" is the first part of the evening, any other
     * period the second. Without a custom guide (comma-separated channel ids), the default bouquets.
     */
    @JvmStatic
    fun loadPrograms(context: Context, projection: String, period: String?, customGuide: String?): PrismaResponse<ArrayList<ProgramLite>> {
        val service = GlobalContext.get().get<APIPrismaService>()
        val params = HashMap<String, String>()
        params["date"] = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
        params["primetimeSlot"] = if ("prime1" == period) "1" else "2"
        if (customGuide.isNullOrEmpty()) {
            params["bouquets"] = "default"
        } else {
            params["channels"] = customGuide
        }
        return RequestHelper.performRequestPrisma(context, service.getProgramsBroadcast(projection, params))
    }

    /** The latest videos; a failed request or an unreadable answer is a failed resource. */
    @JvmStatic
    fun loadVideos(context: Context): PrismaResponse<VideoAPIWrapper<VideoCategoriesWrapper.VideosWrapper>> {
        val resource = PrismaResponse<VideoAPIWrapper<VideoCategoriesWrapper.VideosWrapper>>()
        try {
            val service = GlobalContext.get().get<Retrofit>(named(ApiBackend.PrismaVideos))
                .create(APIVideosService::class.java)
            val response = service.getLastVideos(context.getString(R.string.videos_query_last)).execute()
            resource.code = response.code()
            resource.data = response.body()
            resource.success = response.isSuccessful && resource.data?.item != null
        } catch (e: Exception) {
            resource.error = e.message
            resource.success = false
        }
        return resource
    }
}
