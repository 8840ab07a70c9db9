/*
 * Shows an HTML review and an optional star rating inside a given view.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

class ReviewBinder(private val view: View) {

    fun bindReview(review: String?, userRating: Double) {
        // With a null or empty review nothing is shown and the rating is skipped as well.
        if (review == null || review.isEmpty()) return

        // Review (HTML)
        ViewUtils.show(view.findViewById<ViewGroup>(R.id.reviewContainer))
        val tvReview = view.findViewById<TextView>(R.id.review)
        tvReview.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        tvReview.setText(HtmlFormatter.format(review), TextView.BufferType.SPANNABLE)

        // User rating
        if (userRating > 0) {

            val ratingBar = view.findViewById<RatingBar>(R.id.rating)
            ratingBar.numStars = 5
            // Ten progress steps over five stars make each step half a star; for example, 3.5
            // gives progress 7 and 3.7 truncates to 7.
            ratingBar.max = 10
            ratingBar.progress = (userRating * 2).toInt()
            ViewUtils.show(ratingBar)
        }
    }
}
