/*
 * Koin module that provides one APIPrgWeekService, built from the Retrofit instance registered
 * under ApiBackend.PrismaOPS.
 */
package unnamed

import elleria.library.api.ApiBackend
import elleria.section.prg_week.library.api.APIPrgWeekService
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val prgWeekModule = module {
    single {
        get<Retrofit>(named(ApiBackend.PrismaOPS))
            .create(APIPrgWeekService::class.java)
    }
}
