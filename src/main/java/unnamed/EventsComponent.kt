package unnamed

import android.app.Application
import elleria.library.api.ApiBackend
import elleria.section.events.library.api.APIEventsService
import elleria.section.events.library.api.Deserializers
import elleria.section.events.library.model.Event
import elleria.section.events.library.model.EventDetail
import elleria.section.events.library.model.ShowPlayers
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The events section's API access (App.components["events"]): the event seasons service on the
 * Prisma V2 backend, whose converter reads events with the section's deserializers.
 */
class EventsComponent(application: Application) {

    val service: APIEventsService

    init {
        val koin = GlobalContext.get()
        koin.get<DeserializerRegistry>().apply {
            register(Event::class.java, Deserializers.EventDeserializer())
            register(EventDetail::class.java, Deserializers.EventDetailDeserializer())
            register(ShowPlayers::class.java, Deserializers.ShowPlayersDeserializer())
        }
        service = koin.get<Retrofit>(named(ApiBackend.PrismaV2)).create(APIEventsService::class.java)
    }
}
