package unnamed

import elleria.library.api.ApiBackend
import elleria.section.star.library.api.APIStarService

val starServiceModule: Module = buildModule {

    single(createdAtStart = false, override = false) {
        // Built from the provider registered under this backend's qualifier.
        get<ServiceProvider>(qualifier = BackendNamed.getOfEnum(ApiBackend.PrismaV2))
            .create(APIStarService::class.java)
    }

}
