/*
 * Retrofit API for the VOD backend: both calls hit "/v3/" with a query string, so the query text
 * decides what comes back and must match the declared response type.
 */
package elleria.section.vod.library.api

import androidx.annotation.Keep

import elleria.section.vod.library.model.gson.VODAPIWrapper
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VodItems

import retrofit2.http.GET
import retrofit2.Call
import retrofit2.http.Query

@Keep
interface APIVODService {

    @GET("/v3/")
    fun getVODHome(
            @Query("query") query: String): Call<VODAPIWrapper<VODHome>>

    @GET("/v3/")
    fun getVodItems(
            @Query("query") query: String): Call<VODAPIWrapper<VodItems>>
}
