/*
 * Callback contract for rating or skipping content, plus a helper that creates and shows the
 * rating dialog.
 */
package unnamed

import androidx.fragment.app.FragmentManager
import elleria.library.manager.RatingRepository

interface RateContentDialogs {

    interface RateContentListener {
        fun onRated(contentId: String?, contentType: String?, rating: Float)
        fun onSkipped(contentId: String?, contentType: String?)
    }

    companion object {
        fun showRateDialog(
                fragmentManager: FragmentManager, listener: RateContentListener,
                contentId: String, review: UserReview?, contentType: RatingRepository.ContentType
        ) {
            // newInstance may return null, in which case no dialog appears and the listener is not
            // called here.
            RateContentDialog.newInstance(listener, contentId, review,
                contentType)
                ?.show(fragmentManager, "RateContentDialog")
        }
    }
}
