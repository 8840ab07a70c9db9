package unnamed

import org.koin.core.qualifier.named
import retrofit2.Retrofit
import org.koin.dsl.module
import elleria.library.api.ApiBackend
import elleria.section.videos.library.api.APIVideosService

val videosModule = module {
    // One shared APIVideosService, built from the Retrofit registered for PrismaVideos.
    single {
        get<Retrofit>(
            named(ApiBackend.PrismaVideos)
        ).create(APIVideosService::class.java)
    }
}
