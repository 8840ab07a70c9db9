package unnamed

import elleria.library.api.ApiBackend
import elleria.section.providers.library.api.APIProvidersService
import org.koin.core.context.GlobalContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The providers' API (APIProvidersService: the TV providers and the user's boxes), on the account
 * backend's client (ApiBackend.Zenbetix, whose calls carry the user's Authorization header).
 */
object ProvidersModule {

    /** The service for Koin, which the "provider" and "box" sections' handler (LibrarySectionProvider) loads. */
    @JvmStatic
    fun create(): Module = module {
        single<APIProvidersService> { service() }
    }

    @JvmStatic
    fun service(): APIProvidersService =
        GlobalContext.get().get<Retrofit>(named(ApiBackend.Zenbetix)).create(APIProvidersService::class.java)
}
