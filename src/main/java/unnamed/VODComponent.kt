package unnamed

import android.app.Application
import elleria.library.api.ApiBackend
import elleria.section.vod.library.api.APIVODService
import elleria.section.vod.library.api.Deserializers
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VODProgram
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The VOD section's API access (App.components["vod"]), which the VOD view models read: the VOD
 * GraphQL service on the Prisma V3 backend, whose converter reads VOD programs and the home with
 * the section's deserializers (as VodSectionHandler registers them).
 */
class VODComponent(application: Application) {

    private val service: APIVODService

    init {
        val koin = GlobalContext.get()
        koin.get<DeserializerRegistry>().apply {
            register(VODProgram::class.java, Deserializers.VODProgramDeserializer())
            register(VODHome::class.java, Deserializers.VODHomeDeserializer())
        }
        service = koin.get<Retrofit>(named(ApiBackend.PrismaV3)).create(APIVODService::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createData(): T = service as T
}
