/*
 * Coroutine Retrofit contract in which all three calls hit the same /v3/ endpoint. The query
 * string chooses the content returned, and each method differs only in the response type Gson
 * parses.
 */
package elleria.section.tvshow.library.api

import elleria.library.api.ResponseData
import elleria.section.tvshow.library.model.gson.TvSeasonList
import elleria.section.tvshow.library.model.gson.TvShowCollectionWrapper
import elleria.section.tvshow.library.model.gson.TvShowCollectionsWrapper
import retrofit2.http.GET
import retrofit2.Response
import retrofit2.http.Query
import unnamed.TvShow

interface APITvShowV3Service {

    @GET("/v3/")
    suspend fun seasonContent(
            @Query("query") query: String
    ): Response<ResponseData<TvShowCollectionWrapper<TvSeasonList>>>

    @GET("/v3/")
    suspend fun tvShowDetail(
            @Query("query") query: String
    ): Response<ResponseData<TvShowCollectionWrapper<TvShow>>>

    /**
     * This call parses into the plural collections wrapper, unlike tvShowDetail, which uses the
     * single-collection wrapper.
     */
    @GET("/v3/")
    suspend fun tvShowDetailByPublicId(
            @Query("query") query: String
    ): Response<ResponseData<TvShowCollectionsWrapper<TvShow>>>

}
