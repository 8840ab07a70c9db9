package unnamed

import android.content.Context
import com.torvito.android.api.urv.Brand
import com.torvito.android.api.urv.Type
import kotlin.math.roundToInt
import elleria.library.manager.RatingRepository
import elleria.library.manager.RatingRepository.ContentType

class RatingManagerImpl(private val context: Context) : RatingRepository {

        /**
         * A score of 4 goes out as 0.8 and 0.8 comes back as 4.0. toScore turns 0.7333 into 3.67
         * and a null into 0.
         */
        companion object RatingHelper {
                /**
                 * A TV_SHOW content id 42 becomes "TvCollection:42". Every other content type gets
                 * the "TvProgram:" prefix.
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

        private val reviewApi: UrvApiClient =
            ClientFactory.create(
                TorviToManager.getInstance(context),
                context,
                Brand.TEL,
                "https://userreview.ratings.example/"
            )

        override suspend fun rateInfo(
            contentId: String,
            contentType: ContentType,
        ): ContentRate? {
                val key = RatingHelper.buildKey(contentId, contentType)
                val clientId = TorviToManager.getInstance(context).getClientId()
                // The prefixed key is sent to the API, but the ContentRate built below keeps the
                // raw contentId.
                val response =
                    reviewApi.globalReview(contentId = key, clientId, Type.RATE).await()
                val data = response?.data
                val averageData = data?.contentRate?.content
                // Stays null when the API returns no rate content, so the ContentRate has no
                // average.
                val average = averageData
                    ?.let { TimedValue(RatingHelper.toScore(it.average), it.count) }
                // Only the first user review is read. Any further ones are ignored.
                val userReviewData = data?.userReview?.content?.firstOrNull()?.review
                val userReview = userReviewData?.let {
                        UserReview(
                            id = it.id,
                            score = RatingHelper.toScore(it.score),
                        )
                }
                // Returns null when there is no response or no data, even if a review was found.
                return data?.let {
                        ContentRate(
                            id = contentId,
                            average = average,
                            user = userReview,
                        )
                }
        }

        /**
         * Returns false when the response, its data or the success flag is missing.
         */
        override suspend fun deleteRate(contentId: String): Boolean =
            (reviewApi.deleteReview2(contentId).await()?.data?.response)?.success ?: false

        /**
         * The id here is the prefixed key, not the raw contentId. A null average becomes a score
         * of 0.
         */
        override fun getCachedRate(
            contentId: String,
            contentType: ContentType,
            average: Float?,
            count: Long,
        ): ContentRate =
            ContentRate(
                id = RatingHelper.buildKey(contentId, contentType),
                average = TimedValue(RatingHelper.toScore(average), count),
                user = null
            )

        override suspend fun modifyRate(
            contentId: String,
            contentType: ContentType,
            reviewId: String,
            score: Int,
        ): UserReview {
                val key = RatingHelper.buildKey(contentId, contentType)
                val stars: Float = RatingHelper.toStars(score)
                // Passes the existing reviewId, so the API updates that review rather than adding
                // one.
                val response = reviewApi.putReview(id = reviewId, li = key, n = stars, text = null).await()
                val data = response?.data?.response

                // Throws when the API returns no review, so callers never receive a null.
                return data?.let {
                        UserReview(
                            id = it.id,
                            score = RatingHelper.toScore(it.score),
                        )
                }
                    ?: throw RuntimeException("La modification de la note n'est pas disponible")
        }

        override suspend fun addRate(
            contentId: String,
            contentType: ContentType,
            score: Int,
        ): UserReview {
                val key = "TvProgram:$contentId"
                val stars: Float = RatingHelper.toStars(score)
                // Passes no review id, unlike modifyRate, so a new review is created.
                val response = reviewApi.putReview(null, li = key, n = stars, text = null).await()
                val data = response?.data?.response

                return data?.let {
                        UserReview(
                            id = it.id,
                            score = RatingHelper.toScore(it.score),
                        )
                }
                    ?: throw RuntimeException("L'ajout de la note n'est pas disponible")
        }
}
