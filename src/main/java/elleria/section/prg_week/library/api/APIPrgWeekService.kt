/*
 * Declares the Retrofit calls for weekly program data: one loads the week's content, and the other
 * sends a selection and returns a result.
 */
package elleria.section.prg_week.library.api

import androidx.annotation.Keep

import elleria.section.prg_week.library.model.gson.PrgWeekContent
import elleria.section.prg_week.library.model.gson.PrgWeekResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

@Keep
interface APIPrgWeekService {
    @GET("mytvweek/data/myweek.json")
    fun getContent(
            @Query("time") timestamp: Long
    ): Call<PrgWeekContent>

    /**
     * The ids and platforms are each sent as one string, so callers must encode any list into it.
     */
    @GET("mytvweek/save")
    fun save(
            @Query("time") timestamp: Long,
            @Query("i") ids: String,
            @Query("p") platforms: String
    ): Call<PrgWeekResult>
}
