package unnamed

import elleria.library.api.ApiBackend
import elleria.section.vod.library.api.APIVODService
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/** The VOD section's Koin module (VodSectionHandler loads it): the VOD GraphQL service on the Prisma V3 backend. */
object VodModules {
    fun module(): Module = module {
        single { get<Retrofit>(named(ApiBackend.PrismaV3)).create(APIVODService::class.java) }
    }
}
