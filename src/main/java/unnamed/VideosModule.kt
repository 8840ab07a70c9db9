package unnamed

import org.koin.core.qualifier.named
import retrofit2.Retrofit as ApiClient
import org.koin.dsl.module
import elleria.library.api.ApiBackend
import elleria.section.videos.library.api.APIVideosService

val videosModule = module {
    // One shared APIVideosService, built from the ApiClient registered for PrismaVideos.
    single {
        get<ApiClient>(
            named(ApiBackend.PrismaVideos)
        ).create(APIVideosService::class.java)
    }
}
