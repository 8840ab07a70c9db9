/*
 * Wraps a RatingHandler for the UI. Its rate and state LiveData are exposed directly. Fetch, rate,
 * review and delete requests are forwarded with viewModelScope, so their coroutine work ends when
 * the view model is cleared. Cached rates come from the RatingRepository and are pushed into the
 * handler.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import elleria.library.manager.BaseAccountManager
import elleria.library.manager.RatingHandler
import elleria.library.manager.RatingRepository

class RatingViewModel(
        application: Application,
        accountUserManager: BaseAccountManager,
        ratingManager: RatingRepository,
        contentType: RatingRepository.ContentType
) : AndroidViewModel(application) {

    private val ratingRepository: RatingHandler = RatingHandler(
            accountUserManager,
            ratingManager,
            contentType)
    private val ratingManager: RatingRepository
    private var lastContentId: String? = null

    val ratings: LiveData<ContentRate>?

    val ratingState: LiveData<RatingHandler.RatingState>?

    init {
        // Assigned here, after ratingRepository exists, because property initializers and init
        // blocks run in declaration order.
        this.ratings = ratingRepository.contentRate
        this.ratingState = ratingRepository.state
        this.ratingManager = ratingManager
    }

    fun reportReview(contentId: String, reviewId: String) {
        // Only reviewId reaches the handler; contentId is unused.
        ratingRepository.deleteReview(viewModelScope, reviewId)
    }

    fun fetchRatings(contentId: String, force: Boolean = false) {
        // The first call always fetches, since lastContentId starts as null. Later calls for the
        // same id fetch only when forced.
        if (!contentId.equals(lastContentId) || force) {
            lastContentId = contentId
            ratingRepository.fetchRateAverage(viewModelScope, contentId)
        }
    }

    fun canRate(): Boolean {
        return ratingRepository.isSignedIn(getApplication<Application>())
    }

    fun submitRating(contentId: String, contentType: RatingRepository.ContentType, rating: Float?,
                     ids: Int) {
        // ids is widened to Long for the cached-rate lookup.
        ratingRepository.updateContentRate(
                ratingManager.getCachedRate(contentId, contentType, rating, ids.toLong())
        )
    }

    /** The same, from a content's own count and average of its users' ratings. */
    fun rateContent(contentId: String, contentType: RatingRepository.ContentType, ratingCount: Int, ratingAverage: Float?) =
        submitRating(contentId, contentType, ratingAverage, ratingCount)

    fun submitReview(contentId: String, review: String?, rating: Float) {
        ratingRepository.rateContent(viewModelScope, contentId, review, rating)
    }

}
