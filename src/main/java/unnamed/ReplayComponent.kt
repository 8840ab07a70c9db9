package unnamed

import android.app.Application
import elleria.library.api.ApiBackend
import elleria.section.replay.library.api.APIReplayV3Service
import elleria.section.replay.library.api.Deserializers
import elleria.section.replay.library.model.gson.ProgramReplay
import elleria.section.replay.library.model.gson.ReplayHome
import elleria.section.replay.library.model.gson.VodPrograms
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The replay section's API access (App.components["replay"]), which the replay view models read:
 * the replay GraphQL service on the Prisma V3 backend, whose converter reads replays with the
 * section's deserializers (as ReplayFeature registers them).
 */
class ReplayComponent(application: Application) {

    private val service: APIReplayV3Service

    init {
        val koin = GlobalContext.get()
        koin.get<DeserializerRegistry>().apply {
            register(ProgramReplay::class.java, Deserializers.ProgramVodDeserializer())
            register(ReplayHome::class.java, Deserializers.ReplayHomeDeserializer())
            register(VodPrograms::class.java, Deserializers.ReplayAllDeserializer())
        }
        service = koin.get<Retrofit>(named(ApiBackend.PrismaV3)).create(APIReplayV3Service::class.java)
    }

    fun createData(): APIReplayV3Service = service
}
