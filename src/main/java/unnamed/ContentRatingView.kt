/*
 * Binds a content rating card that shows a global average with its count, the user's own rating
 * with a text label, and two buttons that report clicks to a listener. bindContent stores the item
 * so the click handlers can read its contentId and userReview. It then shows or hides each section
 * depending on whether the global and user ratings are above zero. The constructor caches every
 * child view and subscribes to attach-state changes. Detaching the view from the window drops the
 * listener.
 */
package unnamed

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionManager
import elleria.library.manager.RatingRepository.ContentType

class ContentRatingView(view: ViewGroup, private val contentType: ContentType,
                        private var listener: InlineContentHost.OnContentEventListener?) : InlineContentHost, View.OnAttachStateChangeListener {

    private val container: ViewGroup

    private val ratingView: View
    private val ratingSubtitle: TextView
    private val globalRateInfo: View
    private val globalRatingBar: RatingBar
    private val globalRateValue: TextView
    private val rateButton: Button


    private val userRateInfo: View
    private val userRatingBar: RatingBar
    private val modifyRateButton: Button
    private val ratingIcon: ImageView
    private val userRateValue: TextView


    private var item: ContentRate? = null
    /**
     * Each whole-star rating from 1 to 5 uses the label at that index, and index 0 is the label
     * for any other value. An index outside the array gives null text.
     */
    private var ratingLabels: Array<String>?

    init {
        container = view
        ratingView = view.findViewById(R.id.ratingView)
        ratingSubtitle = view.findViewById(R.id.ratingSubtitle)

        globalRateInfo = view.findViewById(R.id.globalProgramRateInfo)
        globalRatingBar = view.findViewById(R.id.rbGlobalProgramRate)
        globalRateValue = view.findViewById(R.id.tvGlobalProgramRateValue)
        rateButton = view.findViewById(R.id.btnRateContent)

        userRateInfo = view.findViewById(R.id.userProgramRateInfo)
        userRatingBar = view.findViewById(R.id.rbUserContentRate)
        modifyRateButton = view.findViewById(R.id.btnModifyUserRate)
        ratingIcon = view.findViewById(R.id.ratingIconIV)
        userRateValue = view.findViewById(R.id.tvUserContentRateValue)

        ratingLabels = view.context.resources.getStringArray(R.array.content_rating_labels)

        // Needed so that onViewDetachedFromWindow can clear the listener.
        view.addOnAttachStateChangeListener(this)

        rateButton.setOnClickListener{ onGlobalRateClick(it) }
        modifyRateButton.setOnClickListener{ onUserRateClick(it) }

        if (contentType == ContentType.TV_SHOW) {
            ratingSubtitle.setText(R.string.rate_show_title)
        } else {
            ratingSubtitle.setText(R.string.rate_movie_title)
        }
    }

    /**
     * Clicks are ignored until an item with a contentId is bound. This button passes null as the
     * review, while the modify button passes the user's existing review.
     */
    private fun onGlobalRateClick(view: View) {
        val contentId = item?.contentId
        if (contentId != null) {
            listener?.onContentEvent(contentId, null)
        }
    }

    private fun onUserRateClick(view: View) {
        val contentId = item?.contentId
        if (contentId != null) {
            listener?.onContentEvent(contentId, item?.userReview)
        }
    }

    override fun bindContent(item: ContentRate?, transitions: Transition?) {
        this.item = item
        if (item == null) {
            hide(ratingView)
        } else {
            // Without an average, the user's rating becomes the global value, and the count is 1
            // if a review exists, else 0. For example, no average and a user rating of 4 gives a
            // global value of 4 with count 1. The count is read from contentAverage.timeMillis.
            val globalRating = item.contentAverage?.value ?: item.userReview?.rating ?: 0f
            val ratingCount = item.contentAverage?.timeMillis ?: if (item.userReview != null) 1L else 0L
            val userRating: Float = item.userReview?.rating ?: 0f
            // Animates only when the card goes from hidden to shown, not when a visible card is
            // bound again.
            if (!ViewUtils.isVisible(ratingView)) {
                TransitionManager.beginDelayedTransition(container, transitions)
            }
            show(ratingView)
            // The icon is enabled only when both ratings are positive.
            ratingIcon.isEnabled = globalRating > 0 && userRating > 0

            if (globalRating > 0) {
                show(globalRateInfo)
                globalRatingBar.rating = globalRating
                // For an average of 4.5 from 12 ratings, this gives the rate_global_average text
                // for "4.5", a space, and then the rate_count text for "12" in caption style.
                val string = SpannableStringBuilder(container.context.getString(R.string.rate_global_average, globalRating.toString()))
                        .append(' ')
                        .append(container.context.getString(R.string.rate_count, ratingCount.toString()),
                                TextAppearanceSpan(container.context, R.style.TextAppearance_Jarvis_Caption),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                globalRateValue.setText(string, TextView.BufferType.SPANNABLE)
                hide(ratingSubtitle)
                hide(rateButton)

                if (userRating > 0) {
                    userRatingBar.rating = userRating
                    // Only exact whole values get their own label, so a half-star value such as
                    // 3.5 falls back to label 0.
                    userRateValue.setText(when(userRating) {
                        1f -> ratingLabels?.getOrNull(1)
                        2f -> ratingLabels?.getOrNull(2)
                        3f -> ratingLabels?.getOrNull(3)
                        4f -> ratingLabels?.getOrNull(4)
                        5f -> ratingLabels?.getOrNull(5)
                        else -> ratingLabels?.getOrNull(0)
                    })
                    show(userRateInfo)
                    hide(rateButton)
                } else {
                    // A global average without a user rating hides the user section and shows the
                    // rate button instead.
                    hide(userRateInfo)
                    show(rateButton)
                }
            } else {
                // no global rating
                show(ratingSubtitle)
                // This branch is also reached when an average exists with value 0. In that case a
                // positive user rating is hidden too.
                hide(globalRateInfo)
                show(rateButton)
                hide(userRateInfo)
            }
        }
    }

    /**
     * Reports the visibility of the rating card, not of the container.
     */
    override fun isVisible(): Boolean {
        return ViewUtils.isVisible(ratingView)
    }

    override fun onViewAttachedToWindow(view: View) {}

    override fun onViewDetachedFromWindow(view: View) {
        // After this, clicks reach no listener, even if the view is attached again.
        listener = null
    }
}
