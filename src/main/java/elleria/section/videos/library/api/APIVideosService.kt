/*
 * Declares Retrofit calls that all hit the root path and carry their query text in the query
 * parameter. The endpoints differ only in the wrapper type the response body is parsed into. @Keep
 * stops shrinking from removing the interface or its annotations, which the reflection-based proxy
 * depends on.
 */
package elleria.section.videos.library.api

import androidx.annotation.Keep
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

@Keep
interface APIVideosService {
    @GET("/")
    fun getLastVideos(
        @Query("query")
        query: String
    ): Call<VideoAPIWrapper<VideoCategoriesWrapper.VideosWrapper>>

    @GET("/")
    fun getCategories(
        @Query("query")
        query: String
    ): Call<VideoAPIWrapper<VideoCategoriesWrapper>>

    @GET("/")
    fun getSubcategories(
        @Query("query")
        query: String
    ): Call<VideoAPIWrapper<VideoCategoriesWrapper.VideoCategories.ListCategory>>

    @GET("/")
    fun getVideos(
        @Query("query")
        query: String
    ): Call<VideoAPIWrapper<VideoCategoriesWrapper.VideoCategories.ListCategory>>

    @GET("/")
    fun getVideosRelated(
        @Query("query")
        query: String
    ): Call<VideoAPIWrapper<VideoCategoriesWrapper.Videos.List>>
}
