package unnamed

import android.app.Application
import elleria.library.api.ApiBackend
import elleria.section.videos.library.api.APIVideosService
import elleria.section.videos.library.api.Deserializers
import elleria.section.videos.library.model.gson.VideoLite
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The videos section's API access (App.components["video"]), which the videos view models read:
 * the videos GraphQL service on the videos backend, whose converter reads videos with the
 * section's deserializer.
 */
class VideosComponent(application: Application) {

    private val service: APIVideosService

    init {
        val koin = GlobalContext.get()
        koin.get<DeserializerRegistry>().register(VideoLite::class.java, Deserializers.VideoLiteDeserializer())
        service = koin.get<Retrofit>(named(ApiBackend.PrismaVideos)).create(APIVideosService::class.java)
    }

    fun getApiService(): APIVideosService = service
}
