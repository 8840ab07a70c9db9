/*
 * Declares the Retrofit endpoints for news: article lists, article categories, one article's
 * detail and a person's slideshow pictures. Each call takes a projection string, which the model
 * classes' getProjection methods read from resources, and returns a Call wrapping an ApiResponse
 * of the parsed data.
 */
package elleria.section.news.library.api

import androidx.annotation.Keep
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import elleria.section.news.library.model.NewsCategory
import elleria.section.news.library.model.NewsLite
import elleria.section.news.library.model.PeopleSlideshowPicture
import retrofit2.Call
import unnamed.ApiResponse
import unnamed.ArticleEmbedHtml as NewsDetail

@Keep
interface APINewsService {

    /**
     * Entries in params are added to the query string beside projection and limit, so callers can
     * pass extra filters.
     */
    @GET("articles.json")
    fun getNewsLite(
        @Query("projection") projection: String,
        @Query("limit") limit: Int,
        @QueryMap params: Map<String, String>
    ): Call<ApiResponse<ArrayList<NewsLite>>>

    @GET("articlecategories.json?limit=auto&excluded=1")
    fun getNewsCategories(@Query("projection") projection: String): Call<ApiResponse<ArrayList<NewsCategory>>>

    @GET("articles/{id}.json")
    fun getNewsDetail(
        @Path("id") newsId: Int,
        @Query("projection") projection: String
    ): Call<ApiResponse<NewsDetail>>

    /**
     * Always asks for at most 30 articles, filtered by the person id.
     */
    @GET("articles.json?limit=30")
    fun getPeopleSlideshow(
        @Query("diaporama_person_id") peopleId: Int,
        @Query("projection") projection: String
    ): Call<ApiResponse<ArrayList<PeopleSlideshowPicture>>>
}
