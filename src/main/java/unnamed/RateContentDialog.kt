package unnamed

import android.app.Dialog
import android.os.Bundle
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import elleria.library.manager.RatingRepository

/**
 * The rating dialog of a program or a TV show: one to five stars. Sending gives the listener the
 * score (the user's earlier score is shown first); a user who rated already may also delete the
 * rating. The listener is the fragment that showed the dialog (its child fragment manager), or the
 * one given when there is no such parent.
 */
class RateContentDialog : DialogFragment() {

    private var fallbackListener: RateContentDialogs.RateContentListener? = null

    private val listener: RateContentDialogs.RateContentListener?
        get() = (parentFragment as? RateContentDialogs.RateContentListener)
            ?: (activity as? RateContentDialogs.RateContentListener)
            ?: fallbackListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val contentId = args.getString(ARG_CONTENT_ID)
        val review: UserReview? = args.getParcelable(ARG_REVIEW)
        val type = args.getString(ARG_TYPE)
        val ratingBar = RatingBar(requireContext()).apply {
            numStars = 5
            stepSize = 1f
            rating = review?.rating ?: 0f
        }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(if (type == RatingRepository.ContentType.TV_SHOW.name) R.string.rate_show_title else R.string.rate_movie_title)
            .setView(ratingBar)
            .setPositiveButton(R.string.rate_send) { _, _ ->
                // No score (0 stars) sends nothing.
                if (ratingBar.rating > 0f) listener?.onRated(contentId, null, ratingBar.rating)
            }
            .setNegativeButton(android.R.string.cancel, null)
        if (review != null) {
            builder.setNeutralButton(R.string.rate_delete) { _, _ -> listener?.onSkipped(contentId, review.id) }
        }
        return builder.create()
    }

    companion object {
        private const val ARG_CONTENT_ID = "content_id"
        private const val ARG_REVIEW = "review"
        private const val ARG_TYPE = "content_type"

        fun newInstance(
            listener: RateContentDialogs.RateContentListener,
            contentId: String,
            review: UserReview?,
            contentType: RatingRepository.ContentType,
        ): RateContentDialog? = RateContentDialog().apply {
            fallbackListener = listener
            arguments = Bundle().apply {
                putString(ARG_CONTENT_ID, contentId)
                putParcelable(ARG_REVIEW, review)
                putString(ARG_TYPE, contentType.name)
            }
        }
    }
}
