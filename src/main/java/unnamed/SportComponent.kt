package unnamed

import android.app.Application
import elleria.library.api.ApiBackend
import elleria.section.sport.library.api.APISportService
import elleria.section.sport.library.api.Deserializers
import elleria.section.sport.library.model.SportCompet
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The sport section's API access (App.components["sport"]), as SportSectionProvider sets it up:
 * the sport service on the Prisma V2 backend, whose converter reads a match's program with the
 * section's deserializer. The sport view models call createData() on it.
 */
class SportComponent(application: Application) {

    private val service: APISportService

    init {
        val koin = GlobalContext.get()
        koin.get<DeserializerRegistry>().register(
            SportCompet.Set.Match.Program::class.java,
            Deserializers.MatchProgramDeserializer()
        )
        service = koin.get<Retrofit>(named(ApiBackend.PrismaV2)).create(APISportService::class.java)
    }

    fun createData(): APISportService = service
}
