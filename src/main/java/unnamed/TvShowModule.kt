/*
 * Koin module that provides one shared service instance, created by the Retrofit client registered
 * under the named backend qualifier.
 */
package unnamed

import elleria.library.api.ApiBackend
import elleria.section.tvshow.library.api.APITvShowV3Service
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val tvShowModule = module {
    single<APITvShowV3Service> { get<Retrofit>(named(ApiBackend.PrismaV3)).create(APITvShowV3Service::class.java) }
}
