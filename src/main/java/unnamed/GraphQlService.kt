/*
 * Retrofit interface for a single GraphQL endpoint. Every method POSTs to the same "graphql" path,
 * and the GraphQLRequest body decides which operation runs. User calls send a JWT in the x-pmc-jwt
 * header, and token refresh sends the refresh token in its own header instead. Most methods return
 * a Call that the caller must execute or enqueue. The suspend variants return a NetworkResult
 * directly.
 */
package unnamed

import com.torvito.android.api.pojo.CheckEmail
import com.torvito.android.api.pojo.GraphDataNewsletters
import com.torvito.android.api.pojo.LegalsContent
import com.torvito.android.api.pojo.Message
import com.torvito.android.api.pojo.NamespaceProfile
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.TokenUserSignUp
import com.torvito.android.api.pojo.UpdatePassword
import com.torvito.android.api.pojo.UserBookmarks
import com.torvito.android.api.pojo.UserProfile
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphQLRequest
import com.torvito.android.api.pojo.reponse.GraphResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GraphQlService {
    /**
     * The JWT is nullable here, and Retrofit omits a header whose value is null, so the request
     * goes out unauthenticated.
     */
    @POST("graphql")
    fun getNewsletters(@Header("x-pmc-jwt") jwt: String?,@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphDataNewsletters>>

    @POST("graphql")
    fun signUp(@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<TokenUserSignUp>>>

    @POST("graphql")
    fun sendMessage(@Header("x-pmc-jwt") jwt: String?,@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<Message>>>

    /**
     * Takes the refresh token rather than the access JWT, so it can run after the access token has
     * expired.
     */
    @POST("graphql")
    fun refreshToken(@Header("x-pmc-jwt-refresh") refreshToken: String,@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<TokenUser>>>

    /**
     * Coroutine counterpart of sendMessage, with the result wrapped in NetworkResult instead of a
     * Call.
     */
    @POST("graphql")
    suspend fun sendMessageSuspend(@Header("x-pmc-jwt") jwt: String?, @Body graphQLRequestModel: GraphQLRequest): NetworkResult<GraphResponse<GraphData<Message>>>

    /**
     * These calls require a non-null JWT, so callers must be signed in.
     */
    @POST("graphql")
    fun updatePassword(@Header("x-pmc-jwt") jwt:String,@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<UpdatePassword>>>

    @POST("graphql")
    fun getBookmarks(@Header("x-pmc-jwt") jwt: String?,@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<UserBookmarks>>>

    @POST("graphql")
    fun getUserProfile(@Header("x-pmc-jwt") jwt: String,@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<UserProfile>>>

    @POST("graphql")
    fun getNamespaceProfile(@Header("x-pmc-jwt") jwt: String,@Body graphQLRequestModel: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<NamespaceProfile>>>

    /**
     * Sends no JWT header at all.
     */
    @POST("graphql")
    fun checkEmail(@Body body: GraphQLRequest): retrofit2.Call<GraphResponse<GraphData<CheckEmail>>>

    /**
     * Nullable JWT, so legal content can be loaded for anonymous users too.
     */
    @POST("graphql")
    suspend fun getLegalsContent(@Header("x-pmc-jwt") jwt: String?, @Body graphQLRequestModel: GraphQLRequest): NetworkResult<GraphResponse<GraphData<LegalsContent>>>
}
