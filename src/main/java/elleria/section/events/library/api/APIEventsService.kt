package elleria.section.events.library.api

import androidx.annotation.Keep
import java.util.ArrayList
import elleria.section.events.library.model.Event
import elleria.section.events.library.model.EventDetail
import unnamed.Call2
import unnamed.HttpGet
import unnamed.PathParam
import unnamed.QueryParam
import unnamed.Resource2

@Keep
interface APIEventsService {

    @HttpGet("eventseasons/{id}")
    fun getEventDetail(
        @PathParam("id") eventId: Int,
        @QueryParam("projection") projection: String
    ): Call2<Resource2<EventDetail>>

    /**
     * The fixed query parts go with every call; offset and limit page through the results.
     */
    @HttpGet("eventseasons?promoted_first&archived=false")
    fun getHomeEvents(
        @QueryParam("projection") projection: String,
        @QueryParam("offset") offset: Int,
        @QueryParam("limit") limit: Int
    ): Call2<Resource2<ArrayList<Event>>>
}
