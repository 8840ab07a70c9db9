/*
 * Implements RatingRepository over a reviews API client, translating between the app's integer
 * scores and the API's fractional values. Each network call builds a content key from the id and
 * content type, sends or reads reviews, and maps the response body into ContentRate or UserReview.
 * Missing response data yields null when fetching, false when deleting and a RuntimeException when
 * rating or updating; getCachedRate builds its result locally.
 */
package unnamed

import android.content.Context
import elleria.library.api.ApiHosts

import com.torvito.android.api.urv.Brand
import com.torvito.android.api.urv.Type
import kotlin.math.roundToInt
import elleria.library.manager.RatingRepository
import elleria.library.manager.RatingRepository.ContentType

class RatingManagerImpl(private val context: Context) : RatingRepository {

        companion object RatingHelper {
                /**
                 * TV_SHOW ids get the "TvCollection:" prefix and every other type "TvProgram:",
                 * e.g. TV_SHOW "42" becomes "TvCollection:42".
                 */
                private fun buildKey(contentId: String, contentType: ContentType): String =
                    when (contentType) {
                            ContentType.TV_SHOW -> "TvCollection:$contentId"
                            else -> "TvProgram:$contentId"
                    }

                // Converts a user score to the value sent to the API
                private fun toStars(score: Int): Float = score / 5f

                // Converts an API value back to a score, rounded to two decimals
                private fun toScore(stars: Float?): Float = ((stars ?: 0f) * 5 * 100).roundToInt() / 100f
        }

        /**
         * Built once per instance; the token provider is asked on each request, so the current
         * session's token is used without rebuilding the client.
         */
        private val reviewApi: URVApiClient =
            URVApiClient(
                context,
                null,
                reviewsBaseUrl(),
                false,
                Brand.TEL,
                object : TokenProvider {
                    // The session's token goes with each request (empty when signed out).
                    override fun getToken(): String = TorviToManager.getInstance(context).getToken().orEmpty()
                }
            )

        override suspend fun fetchRateAverage(
            contentId: String,
            contentType: ContentType,
        ): ContentRate? {
                val key = RatingHelper.buildKey(contentId, contentType)
                val clientId = TorviToManager.getInstance(context).getUserId()
                val response =
                    reviewApi.globalReview(contentId = key, clientId, Type.RATE)
                val data = response.body()?.data
                val averageData = data?.contentRate?.content
                // toScore multiplies by 5 and rounds to two decimals, e.g. an API average of 0.8
                // becomes 4.0; average stays null when the response has no contentRate content.
                val average = averageData
                    ?.let { ContentAverage(RatingHelper.toScore(it.average), it.count) }
                // Only the first user-review entry is used; an empty list gives null.
                val userReviewData = data?.userReview?.content?.firstOrNull()?.review
                val userReview = userReviewData?.let {
                        UserReview(
                            id = it.id,
                            rating = RatingHelper.toScore(it.score),
                        )
                }
                // Null whenever the body or its data is missing; otherwise contentId is the
                // caller's raw id, not the prefixed key.
                return data?.let {
                        ContentRate(
                            contentId = contentId,
                            contentAverage = average,
                            userReview = userReview,
                        )
                }
        }

        /**
         * Returns false when the body, data, response or success value is missing.
         */
        override suspend fun deleteReview(reviewId: String): Boolean =
            (reviewApi.deleteReview(reviewId).body()?.data?.response)?.success ?: false

        /**
         * No request is made; a null currentRating becomes an average of 0, and contentId here is
         * the prefixed key, unlike fetchRateAverage.
         */
        override fun getCachedRate(
            contentId: String,
            contentType: ContentType,
            currentRating: Float?,
            currentReviewCount: Long,
        ): ContentRate =
            ContentRate(
                contentId = RatingHelper.buildKey(contentId, contentType),
                contentAverage = ContentAverage(RatingHelper.toScore(currentRating), currentReviewCount),
                userReview = null
            )

        override suspend fun updateReview(
            contentId: String,
            contentType: ContentType,
            reviewId: String,
            rate: Int,
        ): UserReview {
                val score = rate
                val key = RatingHelper.buildKey(contentId, contentType)
                // toStars divides by 5, e.g. a rate of 4 is sent as 0.8; the returned score goes
                // back through toScore, giving 4.0.
                val stars: Float = RatingHelper.toStars(score)
                // Differs from rateContent only in passing reviewId instead of null as the first
                // argument.
                val response = reviewApi.putReview(reviewId, key, stars, null)
                val data = response.body()?.data?.response

                // Throws RuntimeException when the body, data or response is missing, so callers
                // get an exception rather than a null.
                return data?.let {
                        UserReview(
                            id = it.id,
                            rating = RatingHelper.toScore(it.score),
                        )
                }
                    ?: throw RuntimeException("La modification de la note n'est pas disponible")
        }

        override suspend fun rateContent(
            contentId: String,
            contentType: ContentType,
            rate: Int,
        ): UserReview {
                val score = rate
                val key = RatingHelper.buildKey(contentId, contentType)
                val stars: Float = RatingHelper.toStars(score)
                val response = reviewApi.putReview(null, key, stars, null)
                val data = response.body()?.data?.response

                return data?.let {
                        UserReview(
                            id = it.id,
                            rating = RatingHelper.toScore(it.score),
                        )
                }
                    ?: throw RuntimeException("L'ajout de la note n'est pas disponible")
        }
}

/**
 * The reviews API's base URL; under the local replacement server ([ApiHosts.PROPERTY]) its service
 * folder is "urv".
 */
private fun reviewsBaseUrl(): String =
    System.getProperty(ApiHosts.PROPERTY)?.takeIf { it.isNotEmpty() }?.let { it.trimEnd('/') + "/urv/" }
        ?: "https://userreview.ratings.example/"
