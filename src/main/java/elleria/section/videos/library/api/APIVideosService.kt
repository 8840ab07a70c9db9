package elleria.section.videos.library.api

import androidx.annotation.Keep
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import retrofit2.Call as Call2
import retrofit2.http.GET as Endpoint
import retrofit2.http.Query as QueryParam

@Keep
interface APIVideosService {
    /**
     * Every call hits the same path. The request differs only by the "query" parameter, and only
     * the declared response type changes.
     */
    @Endpoint("/")
    fun getLastVideos(
        @QueryParam("query")
        query: String
    ): Call2<VideoAPIWrapper<VideoCategoriesWrapper.VideosWrapper>>

    @Endpoint("/")
    fun getCategories(
        @QueryParam("query")
        query: String
    ): Call2<VideoAPIWrapper<VideoCategoriesWrapper>>

    @Endpoint("/")
    fun getSubcategories(
        @QueryParam("query")
        query: String
    ): Call2<VideoAPIWrapper<VideoCategoriesWrapper.VideoCategories.ListCategory>>

    @Endpoint("/")
    fun getVideos(
        @QueryParam("query")
        query: String
    ): Call2<VideoAPIWrapper<VideoCategoriesWrapper.VideoCategories.ListCategory>>

    @Endpoint("/")
    fun getVideosRelated(
        @QueryParam("query")
        query: String
    ): Call2<VideoAPIWrapper<VideoCategoriesWrapper.Videos.List>>
}
