/*
 * Declares the Retrofit GET endpoints of the sport365 API, relative to the base URL the Retrofit
 * instance is built with. Each method returns an unexecuted Call, which the caller must execute or
 * enqueue.
 */
package elleria.section.sport.library.api

import androidx.annotation.Keep

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import elleria.section.sport.library.model.Sport
import elleria.section.sport.library.model.SportCompet
import elleria.section.sport.library.model.SportRanking

import retrofit2.Call
import unnamed.LiveHtml

@Keep
interface APISportService {

    /**
     * The sports filter is sent as a single query string, and any extra key/value pairs are
     * appended via the map.
     */
    @GET("sport365/api/v2/home")
    fun getSportCompetsHome(@Query("sports") sportList: String,
                            @QueryMap params: Map<String, String>): Call<ArrayList<Sport>>

    @GET("sport365/api/v2/details/calendar")
    fun getCalendar(@Query("id") idCompet: String): Call<ArrayList<SportCompet.Set>>

    @GET("sport365/api/v2/details/ranking")
    fun getRankings(@Query("id") idCompet: String): Call<ArrayList<SportRanking>>

    @GET("sport365/api/v2/details/livescore")
    fun getMatchesLivescore(@QueryMap params: Map<String, String>
    ): Call<ArrayList<SportCompet.Set.Match>>

    /**
     * broadcastId replaces the path segment, not a query parameter.
     */
    @GET("sport365/api/livehtml/{broadcastId}")
    fun getHtmlLive(@Path("broadcastId") broadcastId: Int
    ): Call<LiveHtml>

}
