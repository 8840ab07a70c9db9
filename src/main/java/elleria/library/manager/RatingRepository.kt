/*
 * RatingHandler calls these suspend operations to create, update, delete and fetch ratings for
 * content identified by id and ContentType. A non-suspending getCachedRate builds a ContentRate
 * from rating and review-count values the caller passes in.
 */
package elleria.library.manager

import unnamed.ContentRate
import unnamed.UserReview

interface RatingRepository {

    enum class ContentType {
        TV_PROGRAM,
        TV_SHOW,
    }

    /**
     * RatingHandler treats a false result as a failed delete.
     */
    suspend fun deleteReview(reviewId: String): Boolean

    suspend fun updateReview(
        contentId: String,
        contentType: ContentType,
        reviewId: String,
        rate: Int,
    ): UserReview

    suspend fun rateContent(
        contentId: String,
        contentType: ContentType,
        rate: Int,
    ): UserReview

    suspend fun fetchRateAverage(
        contentId: String,
        contentType: ContentType,
    ): ContentRate?

    fun getCachedRate(
        contentId: String,
        contentType: ContentType,
        currentRating: Float?,
        currentReviewCount: Long,
    ): ContentRate
}
