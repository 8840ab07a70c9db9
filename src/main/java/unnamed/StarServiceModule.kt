/*
 * Dependency module providing one lazily created star service, built from the Retrofit instance
 * qualified for the PrismaV2 backend.
 */
package unnamed

import elleria.library.api.ApiBackend
import elleria.section.star.library.api.APIStarService
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val starServiceModule: Module = module(override = true) {

    single(createdAtStart = false, override = false) {
        get<Retrofit>(qualifier = named(ApiBackend.PrismaV2))
            .create(APIStarService::class.java)
    }

}
