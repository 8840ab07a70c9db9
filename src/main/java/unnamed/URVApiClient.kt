package unnamed

import android.content.Context
import android.text.TextUtils
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphQLRequest
import com.torvito.android.api.pojo.reponse.GraphResponse
import com.torvito.android.api.urv.Brand
import com.torvito.android.api.urv.Type
import com.torvito.android.api.urv.model.GlobalReview
import com.torvito.android.api.urv.model.Review
import com.torvito.android.api.urv.model.ReviewInput
import com.torvito.android.api.urv.model.TypedReviewItem
import com.torvito.android.api.urv.model.Validation
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * GraphQL client of the reviews API.
 *
 * @param context Context used to configure the HTTP client
 * @param okHttpClient Client from which the HTTP client of this API is configured
 * @param endPoint Base URL of the API
 * @param mock Whether the API interface is validated eagerly
 * @param brand Brand key sent with the requests
 * @param tokenProvider Provider is used to get the user token sent with the requests */
internal class URVApiClient(context: Context?,
                            okHttpClient: OkHttpClient?,
                            endPoint: String,
                            mock: Boolean,
                            private val brand: Brand,
                            private val tokenProvider: TokenProvider) {
    /**
     * The format used to generate dates sent in requests
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRENCH)
    /**
     * Date of the last successful review change, sent with the global review query.
     */
    private var lastUpdated: String? = null
    /**
     * Holder of the API, created on first use.
     */
    private val apiHolder: kotlin.Lazy<GraphQlApi> = lazy {
        // Registers RFC 3339 parsing and writing for every Date field of the request and response
        // models.
        val builder = Moshi.Builder()
        builder.add(Date::class.java, Rfc3339DateJsonAdapter())
        val moshi = builder.build()
        val httpClient = configureCacheClient(context, "urv", okHttpClient)
        // validateEagerly(mock) makes create check every GraphQlApi method at once; since this
        // runs in the lazy block, the check happens on first API access.
        val retrofit = Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .validateEagerly(mock)
                .client(httpClient.build())
                .build()
        retrofit.create(GraphQlApi::class.java)
    }
    private val api: GraphQlApi
        get() = apiHolder.value
    /**
     * Update the [lastUpdated] variable with the current date when the response succeeded
     */
    private fun Response<out GraphResponse<out GraphData<*>>>.updateLastUpdated() {
        // lastUpdated changes only when the HTTP status is successful and the body's isSuccess()
        // is true. A null body leaves it unchanged.
        if (isSuccessful) {
            if (body()?.isSuccessful == true) {
                // The pattern's Z writes the offset without a colon, as +0100.
                lastUpdated = synchronized(dateFormat) { dateFormat.format(Calendar.getInstance().time) }
            }
        }
    }

    /* ***********************************************************************************************
     * Review
     *********************************************************************************************** */
    /**
     * Fetches the average rate and count of a content and, when [userId] is given, the reviews of
     * that user for this content.
     *
     * @param contentId Id of the content
     * @param userId Id of the user whose reviews are fetched
     * @return The server response wrapping the GlobalReview object
     */
    suspend fun globalReview(contentId: String,
                             userId: String?,
                             type: Type = Type.FULL,
                             after: Int = 0):
            Response<GraphResponse<GlobalReview>> {
        // The network call runs on the IO dispatcher, never on the caller's thread.
        return withContext(Dispatchers.IO) {
            /**
             * Arguments selecting the content whose average rate is queried.
             */
            val contentRate = StringBuilder("id:\"")
            // contentId is placed inside quotes as given, while brand.name is written unquoted.
            contentRate.append(contentId)
            contentRate.append("\",brandKey:")
            contentRate.append(brand.name)
            // A null userId queries only the average and the count; otherwise the user's reviews
            // for the content are fetched as well.
            val query = when(userId == null) {
                true -> "query MobileContentRateAverage{contentRate:content(%s){content:average{average,count}}}".format(contentRate)
                else -> {
                    /**
                     * Also queries the reviews of the indicated user for this content.
                     */
                    val contentArgs = buildContentArgs(contentId, userId, type, after)
                    "query MobileUserRateAndContentRateAverage{contentRate:content(%s){content:average{average,count}},userReview:reviews(%s){pageInfo{hasNextPage,hasPreviousPage},content:edges{review:node{id,created_at,user{id,avatar,nickname},%s}}}}"
                            .format(contentRate, contentArgs, buildFieldsQuery(type))
                }
            }
            // This query sends lastUpdated but never updates it; only the mutations do.
            api.fetchGlobalReview(token = tokenProvider.getToken(), query = query,
                    cache = lastUpdated.orEmpty())
        }
    }


    /**
     * Creates a review made of a rate and an optional comment.
     * @param cacheControl When not null, the returned responses are asked without cache
     * @param contentId Id of the content
     * @param value Rating value of the review
     * @param comment Comment of the review
     */
    suspend fun putReview(cacheControl: String?,
                          contentId: String,
                          value: Float,
                          comment: String?): Response<GraphResponse<GraphData<Review>>> {
        return withContext(Dispatchers.IO) {
            /**
             * Creates a list of reviews items that will be posted by this response. If a comment
             * has been specified, a new item is added to the list.
             */
            val response = mutableListOf(TypedReviewItem.createFloat(value))
            // TextUtils.isEmpty is true for both null and "", so neither adds a text item, but a
            // blank comment like " " is still sent.
            if(!TextUtils.isEmpty(comment)) {
                // orEmpty is needed because isEmpty gives the compiler no smart cast to non-null.
                response += TypedReviewItem.createText(comment.orEmpty())
            }
            val input = ReviewInput(contentId, response)
            // Only whether cacheControl is null matters; its text is never sent.
            val responses = when(cacheControl == null) {
                true -> "responses{value,question_id}"
                else -> "responses(%s){value,question_id}".format("cacheControl: {noCache: true}" )
            }
            // The escaped dollar signs keep $brand and $review as GraphQL variables rather than
            // Kotlin templates.
            val query = "mutation createReview(\$brand: BrandKey!,\$review: ReviewInput!){response:createReview(brandKey: \$brand, review: \$review) {id,created_at,user{id,avatar,nickname},%s}}"
                    .format(responses)
            // KEY_BRAND and KEY_REVIEW must equal the $brand and $review variable names declared
            // in the query.
            val request =
                    GraphQLRequest
                            .Builder(query, CREATE_REVIEW_OPERATION)
                            .putObject(KEY_BRAND, brand)
                            .putObject(KEY_REVIEW, input)
                            .build()
            val result = tokenProvider.getToken().let { api.fetchReview(token = it, review = request) }
            result.updateLastUpdated()
            result
        }
    }

    /**
     * Deletes the review identified by [reviewId].
     * @param reviewId Identifier of the review
     * @return The server response
     */
    suspend fun deleteReview(reviewId: String): Response<GraphResponse<GraphData<Validation>>> {
        return withContext(Dispatchers.IO) {
            // Unlike createReview, the brand goes out as a lowercased string, matching the Brand!
            // type declared in MUTATION_DELETE_REVIEW.
            val request =
                    GraphQLRequest
                            .Builder(MUTATION_DELETE_REVIEW, DELETE_REVIEW_OPERATION)
                            .putString(KEY_BRAND, brand.name.lowercase())
                            .putString(KEY_REVIEW_ID, reviewId)
                            .build()
            val token = tokenProvider.getToken()
            val result = api.validate(token = token, review = request)
            result.updateLastUpdated()
            result
        }
    }

    internal companion object {
        private const val KEY_BRAND = "brand"
        private const val KEY_REVIEW_ID = "reviewId"
        private const val KEY_REVIEW = "review"
        private const val ARG_RESPONSE_TYPE = "type"
        /**
         * After parameter to ask for reviews after the specified index
         */
        private const val ARG_AFTER = "after"
        /**
         * User whose reviews are asked for
         */
        private const val ARG_USER_ID = "user_id"
        /**
         * Operation Id
         */
        internal const val CREATE_REVIEW_OPERATION = "createReview"
        internal const val DELETE_REVIEW_OPERATION = "deleteReview"
        /**
         * $brand and $reviewId must stay equal to KEY_BRAND and KEY_REVIEW_ID.
         */
        internal const val MUTATION_DELETE_REVIEW = "mutation deleteReview(\$brand: Brand!," +
                "\$reviewId:ID!){response:deleteReview(brand:\$brand, " +
                "id:\$reviewId){success}}"
    }

    /**
     * RATE keeps only float responses and COMMENT only string responses; every other type, FULL
     * included, requests all responses unfiltered.
     */
    private fun buildFieldsQuery(type: Type): String = when(type) {
        Type.RATE -> "responses(%s){value,question_id}"
            .format("${ARG_RESPONSE_TYPE}:float")
        Type.COMMENT -> "responses(%s){value,question_id}"
            .format("${ARG_RESPONSE_TYPE}:string")
        else -> "responses{value,question_id}"
    }
    /**
     * With contentId "c", after 10, userId "u" and type COMMENT, this builds
     * content_id:"c",brandKey:<brand name>,after:10,user_id:"u",responseType:string.
     */
    private fun buildContentArgs(contentId: String, userId: String?, type: Type, after: Int) =
            StringBuilder().apply {
        append("content_id:\"")
        append(contentId)
        append("\",brandKey:")
        append(brand.name)
        // An after of 0 omits the argument, so the server's first page is returned.
        if(after != 0) {
            append(",$ARG_AFTER:$after")
        }
        // An empty userId leaves out the user filter, just like a null one.
        if(!TextUtils.isEmpty(userId)) {
            append(",${ARG_USER_ID}:\"")
            append(userId)
            append("\"")
        }
        // COMMENT_AND_RATE adds this argument too, although buildFieldsQuery leaves its responses
        // unfiltered.
        if(type == Type.COMMENT || type == Type.COMMENT_AND_RATE) {
            append(",responseType:string")
        }
    }.toString()

}
