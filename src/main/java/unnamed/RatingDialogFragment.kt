/*
 * Dialog inviting the user to rate the app in the store, with star bar animation. Pressing the
 * store button or touching the bar opens the store and defers the next prompt by 210 days. "Later"
 * or cancelling defers it by 28 days, except when the dialog was opened manually. ratingSubmitted
 * records that a button already scheduled, so onCancel does not schedule again; manualMode comes
 * from the arguments in onCreate.
 */
package unnamed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RatingBar
import android.widget.Toast

import fr.playsoft.elleria.R
import org.koin.android.ext.android.inject

class RatingDialogFragment : BaseDialogFragment() {
    private var ratingSubmitted: Boolean = false
    private var manualMode: Boolean = false
    private var starAnimator: ObjectAnimator? = null

    private val preferences: ApiConfig by inject()

    companion object Factory {
        fun newInstance(manual: Boolean): RatingDialogFragment {
            return RatingDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("manual", manual)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rating_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mRatingBar = view.findViewById<RatingBar>(R.id.fragment_rating_dialog_bar).apply {
            numStars = 5
            max = 10
            // Three stars is where the animation starts.
            rating = 3f
        }

        view.findViewById<View>(R.id.fragment_rating_dialog_store).setOnClickListener(::onStoreClick)
        mRatingBar.setOnTouchListener(::onRatingTouch)
        view.findViewById<View>(R.id.fragment_rating_dialog_later).setOnClickListener(::onLaterClick)

        // Animate rating stars
        starAnimator = ObjectAnimator.ofFloat(mRatingBar, "rating", *floatArrayOf(mRatingBar.rating, mRatingBar.numStars.toFloat())).apply {
            interpolator = AccelerateDecelerateInterpolator()
            // The rating swings from 3 up to 5 and back, one second per leg, until onDestroyView
            // cancels it.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000L
            start()
        }
    }

    override fun onDestroyView() {
        // The infinite animator would otherwise keep driving a view that no longer exists.
        starAnimator?.cancel()
        starAnimator = null
        super.onDestroyView()
    }

    private fun onStoreClick(view: View) {
        openStore()
    }

    private fun openStore() {
        // Set before anything else so a later onCancel does not reschedule.
        ratingSubmitted = true

        val activity = activity
        if (activity != null) {
            // 18144000000 ms is 210 days (18144000000 / 86400000).
            val nextVisit = System.currentTimeMillis() + 18144000000L
            preferences.scheduleNextPrompt(nextVisit)

            // If no store intent is available, a toast replaces the launch and no rating event is
            // tracked.
            ActivityLauncher.marketIntent(mAppContext)?.let { intent ->
                AnalyticsTracker.Companion.trackFormattedEvent(activity, R.string.analytics___rating___actions___rate_NOTE, preferences.rateEventValue().toString())
                startActivity(intent)
            } ?: run {
                Toast.makeText(mAppContext, R.string.error_impossible_open_store, Toast.LENGTH_LONG).show()
            }
        }

        // Dismissal happens even without an activity; state loss is allowed because it may run
        // after state was saved.
        dismissAllowingStateLoss()
    }

    /**
     * Any touch event, including the first press, opens the store; returning true consumes it so
     * the bar's rating never changes by hand.
     */
    private fun onRatingTouch(view: View, event: MotionEvent): Boolean {
        openStore()
        return true
    }

    private fun onLaterClick(view: View) {
        // Manually opened dialogs leave the prompt schedule untouched.
        if (!manualMode) {
            ratingSubmitted = true
            // 2419200000 ms is 28 days.
            val nextVisit = System.currentTimeMillis() + 2419200000L
            preferences.scheduleNextPrompt(nextVisit)
        }
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            AnalyticsTracker.Companion.trackScreenFromResource(it, R.string.analytics___screens___rating_dialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or key count as not manual.
        manualMode = arguments?.getBoolean("manual") == true
    }

    override fun onCancel(dialog: DialogInterface) {
        // Only reschedules when no button already handled the dialog and it was shown
        // automatically.
        if (!ratingSubmitted && !manualMode) {
            val nextVisit = System.currentTimeMillis() + 2419200000L
            preferences.scheduleNextPrompt(nextVisit)
        }
        super.onCancel(dialog)
    }
}
