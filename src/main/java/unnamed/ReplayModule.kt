package unnamed

import elleria.library.api.ApiBackend
import elleria.section.replay.library.api.APIReplayV3Service
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/** The replay section's Koin module (ReplayFeature loads it): the replay GraphQL service on the Prisma V3 backend. */
object ReplayModule {
    val module = module {
        single { get<Retrofit>(named(ApiBackend.PrismaV3)).create(APIReplayV3Service::class.java) }
    }
}
