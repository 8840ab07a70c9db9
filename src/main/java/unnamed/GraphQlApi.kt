/*
 * Declares Retrofit suspend calls to one GraphQL endpoint. Each call sends the caller's token in
 * the x-pmc-jwt header and returns the raw Response, so callers can check the status before
 * reading the typed body.
 */
package unnamed

import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphQLRequest
import com.torvito.android.api.pojo.reponse.GraphResponse
import com.torvito.android.api.urv.model.GlobalReview
import com.torvito.android.api.urv.model.Review
import com.torvito.android.api.urv.model.Validation
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The API of the GraphQL endpoint, authenticated with a JWT header.
 */
interface GraphQlApi {
    @POST("graphql")
    suspend fun fetchReview(@Header("x-pmc-jwt") token: String, @Body review: GraphQLRequest): Response<GraphResponse<GraphData<Review>>>

    /**
     * Unlike the POST calls, this one sends the query text and cache key as URL query parameters,
     * not as a request body.
     */
    @GET("graphql")
    suspend fun fetchGlobalReview(@Header("x-pmc-jwt") token: String, @Query("query") query: String, @Query("cacheKey") cache:String): Response<GraphResponse<GlobalReview>>

    @POST("graphql")
    suspend fun validate(@Header("x-pmc-jwt") token: String, @Body review: GraphQLRequest): Response<GraphResponse<GraphData<Validation>>>
}
