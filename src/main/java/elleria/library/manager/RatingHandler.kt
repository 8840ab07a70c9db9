/*
 * RatingHandler runs rating operations for one fixed content type through a RatingRepository. It
 * launches them in coroutines on a scope the caller supplies, and publishes results through two
 * LiveData streams: the current ContentRate and a RatingState. Delete, fetch and rate each keep
 * their own Job, so a new request is dropped while that operation's previous job is still running.
 * Rate and delete reset the state to IDLE, then end on one success or error value. Fetch changes
 * only contentRate.
 */
package elleria.library.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import elleria.library.manager.RatingRepository.ContentType
import unnamed.ContentRate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RatingHandler(
    private val accountUserManager: BaseAccountManager,
    private val rateRatingManager: RatingRepository,
    private val contentType: ContentType
) {
    /**
     * Each job guards one operation: while it is non-null and not completed, the matching call
     * does nothing, and the request is not queued.
     */
    private var rateJob: Job? = null
    private var fetchJob: Job? = null
    private var deleteJob: Job? = null

    /**
     * Stays null until a fetch returns a rate or updateContentRate is called. The copy-based
     * review updates below leave it null in that case.
     */
    private val mutableContentRate = MutableLiveData<ContentRate>()
    val contentRate: LiveData<ContentRate> = mutableContentRate

    enum class RatingState {
        IDLE,
        IN_PROGRESS,
        SUCCESS_RATE,
        SUCCESS_UPDATE,
        SUCCESS_DELETE,
        ERROR_RATE,
        ERROR_UPDATE,
        ERROR_DELETE,
    }

    /**
     * Starts at IDLE. Every rate or delete call resets it to IDLE before setting its final value.
     */
    private val mutableState = MutableLiveData(RatingState.IDLE)
    val state: LiveData<RatingState> = mutableState

    fun deleteReview(coroutineScope: CoroutineScope, reviewId: String) {
        if (deleteJob == null || deleteJob?.isCompleted == true) {
            deleteJob = coroutineScope.launch {
                // Setting LiveData.value must happen on the main thread, so the scope passed in
                // needs a main dispatcher.
                mutableState.value = RatingState.IDLE
                runCatching {
                    val isSuccess = rateRatingManager.deleteReview(reviewId)
                    // A false result and a thrown exception both end as ERROR_DELETE.
                    if (isSuccess) {
                        // Only the user's review is cleared; the rest of the held rate is kept.
                        mutableContentRate.value = mutableContentRate.value?.copy(userReview = null)
                        mutableState.value = RatingState.SUCCESS_DELETE
                    } else {
                        mutableState.value = RatingState.ERROR_DELETE
                    }
                }.onFailure {
                    mutableState.value = RatingState.ERROR_DELETE
                }
            }
        }
    }

    fun fetchRateAverage(coroutineScope: CoroutineScope, contentId: String) {
        if (fetchJob == null || fetchJob?.isCompleted == true) {
            fetchJob = coroutineScope.launch {
                try {
                    val contentRate = rateRatingManager.fetchRateAverage(
                        contentId = contentId,
                        contentType = contentType,
                    )
                    // A null result keeps whatever rate was published before.
                    if (contentRate != null) {
                        mutableContentRate.value = contentRate
                    }
                } catch (e: IOException) {
                    // Silently fail
                }
            }
        }
    }

    /**
     * Replaces the held rate directly, with no job check and no state change.
     */
    fun updateContentRate(contentRate: ContentRate) {
        mutableContentRate.value = contentRate
    }

    fun rateContent(
        coroutineScope: CoroutineScope,
        contentId: String,
        reviewId: String?,
        rating: Float,
    ) {
        if (rateJob == null || rateJob?.isCompleted == true) {
            rateJob = coroutineScope.launch {
                mutableState.value = RatingState.IDLE
                runCatching {
                    // A null reviewId creates a new rating, and any other value updates that
                    // review. The same null test later picks SUCCESS_RATE or SUCCESS_UPDATE, and
                    // ERROR_RATE or ERROR_UPDATE.
                    val userReview = when {
                        reviewId == null -> {
                            rateRatingManager.rateContent(
                                contentId = contentId,
                                contentType = contentType,
                                rate = rating.toInt(),
                            )
                        }

                        else -> {
                            rateRatingManager.updateReview(
                                contentId = contentId,
                                contentType = contentType,
                                reviewId = reviewId,
                                rate = rating.toInt(),
                            )
                        }
                    }

                    // If no rate is held yet, the returned review is dropped, yet the state still
                    // reports success.
                    mutableContentRate.value = mutableContentRate.value?.copy(userReview = userReview)
                    mutableState.value = when {
                        reviewId == null -> RatingState.SUCCESS_RATE
                        else -> RatingState.SUCCESS_UPDATE
                    }
                }.onFailure {
                    mutableState.value = when {
                        reviewId == null -> RatingState.ERROR_RATE
                        else -> RatingState.ERROR_UPDATE
                    }
                }
            }
        }
    }

    fun isSignedIn(context: Context): Boolean {
        return accountUserManager.isConnected(context)
    }
}
