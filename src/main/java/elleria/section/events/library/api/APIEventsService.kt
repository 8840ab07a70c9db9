/*
 * Retrofit declarations for the event season endpoints: one fetches a single season by path id,
 * and the other pages the home list by offset and limit with the fixed promoted_first and
 * archived=false flags. Both take a caller-chosen projection and return unexecuted Calls.
 */
package elleria.section.events.library.api

import androidx.annotation.Keep
import java.util.ArrayList
import elleria.section.events.library.model.Event
import elleria.section.events.library.model.EventDetail
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.PrismaResponse

@Keep
interface APIEventsService {

    @GET("eventseasons/{id}")
    fun getEventDetail(
        @Path("id") eventId: Int,
        @Query("projection") projection: String
    ): Call<PrismaResponse<EventDetail>>

    @GET("eventseasons?promoted_first&archived=false")
    fun getHomeEvents(
        @Query("projection") projection: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<PrismaResponse<ArrayList<Event>>>
}
