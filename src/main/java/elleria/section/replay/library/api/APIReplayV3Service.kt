/*
 * Retrofit calls that all GET the same /v3/ path and differ only in the query string passed in and
 * the wrapped response type the converter reads the body into.
 */
package elleria.section.replay.library.api

import androidx.annotation.Keep
import elleria.section.replay.library.model.gson.ReplayAPIWrapper
import elleria.section.replay.library.model.gson.ReplayChannels
import elleria.section.replay.library.model.gson.ReplayHome
import elleria.section.replay.library.model.gson.VodPrograms
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Keeps the interface through code shrinking, since Retrofit reads its annotations by reflection.
 */
@Keep
interface APIReplayV3Service {
    @GET("/v3/")
    fun getReplays(@Query("query") query: String): Call<ReplayAPIWrapper<VodPrograms>>

    @GET("/v3/")
    fun getReplayHome(@Query("query") query: String): Call<ReplayAPIWrapper<ReplayHome>>

    @GET("/v3/")
    fun getAllChannels(@Query("query") query: String): Call<ReplayAPIWrapper<ReplayChannels>>
}
