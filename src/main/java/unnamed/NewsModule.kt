package unnamed

import elleria.library.api.ApiBackend
import elleria.section.news.library.api.APINewsService
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/** The news section's API service (articles, on the Prisma V2 backend), loaded by NewsUriHandler. */
val newsModule: Module = module(override = true) {

    single {
        get<Retrofit>(qualifier = named(ApiBackend.PrismaV2)).create(APINewsService::class.java)
    }
}
