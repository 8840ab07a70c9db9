/*
 * Shows a lottery home card for the current draw and adapts its look to one of four `HomeVersion`
 * variants. The constructor reads the version from a styled attribute, and `render()` then
 * inflates the layout and calls `applyVersionStyle()` to turn that version into flags and resource
 * ids. If a draw exists, `render()` runs `updateVariantViews()`, `bindViews()`,
 * `bindDrawDetails()` and `updateCountdown()` in that order, because the last two read the
 * `lateinit` views that `bindViews()` assigns. `updateCountdown()` picks a phase from the time
 * left before the draw and reports refresh delays and countdown starts through
 * `LotteryHomeListener`.
 */
package elleria.section.lottery.ui.view

import android.content.Context
import android.text.format.DateUtils
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar
import elleria.R
import elleria.StyleableIds
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryDrawState
import elleria.section.lottery.library.model.LotteryPrize
import unnamed.DateFormatter
import unnamed.DeviceChecks
import unnamed.DrawableLoader
import unnamed.IntentFactory
import unnamed.LotteryManager
import unnamed.LotteryScreens
import unnamed.TextCleaner
import unnamed.TransitionFactory
import unnamed.ViewExtensions
import unnamed.ViewUtils

class LotteryHomeView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    // The display flags and resource ids from here to the image height get defaults in `init` and
    // are overwritten by `applyVersionStyle()` on every `render()`.
    private var showResults: Boolean = false
    private var showImage: Boolean = false
    private var titleResId: Int = 0
    private var highlightEnabled: Boolean = false
    private var subtitleResId: Int = 0
    private var prizeSizeResId: Int = 0
    // A null value makes `bindDrawDetails()` clear the background instead of loading a drawable.
    private var backgroundResId: Int? = null
    // Only HOME_B and HOME_C set this; while it stays null, `bindDrawDetails()` leaves the
    // illustration view as the layout inflated it.
    private var imageResId: Int? = null
    private var headerResId: Int = 0
    private var showTitle: Boolean = false
    private var showPrice: Boolean = false
    private var subtitleSizeResId: Int = 0
    private var titleSizeResId: Int = 0
    private var imageHeightResId: Int = 0
    // Read at `render()` time, so a version set by the caller after construction but before
    // `render()` takes effect and overrides the XML attribute.
    var version: HomeVersion = HomeVersion.HOME_A
    private lateinit var rootView: ViewGroup
    private lateinit var emptyContainer: View
    // The placeholder and the stubs are nullable because `updateVariantViews()` assigns them only
    // when the layout contains them.
    private var optionalView: View? = null
    private var optionalStub: ViewStub? = null
    private lateinit var variantBView: View
    private var variantBStub: ViewStub? = null
    private lateinit var variantCView: View
    private var variantCStub: ViewStub? = null
    private lateinit var variantEView: View
    private var variantEStub: ViewStub? = null
    // When non-null, `bindDrawDetails()` sets the image's bottom margin from
    // `lottery_main_margin`; the stored number is not itself used as the margin.
    private var bottomMargin : Int? = null

    private lateinit var iconView: ImageView
    private lateinit var logoView: ImageView
    private lateinit var imageView: ImageView
    private lateinit var resultsView: View
    private lateinit var prizeInfoView: View
    private lateinit var backgroundView: View
    private lateinit var weightedView: View

    private lateinit var liveView: View
    private lateinit var liveContainer: View
    private lateinit var countdownView: LotteryCountdownView
    private lateinit var countdownLabelText: TextView
    private lateinit var actionButton: Button
    private lateinit var titleText: TextView
    private lateinit var prizeNameText: TextView
    private lateinit var priceText: TextView
    private lateinit var dateText: TextView
    private lateinit var statusText: TextView
    private lateinit var extraText: TextView
    private lateinit var subtitleText: TextView

    // If no listener is set, refresh delays, countdown starts and details requests are silently
    // dropped.
    var lotteryHomeListener: LotteryHomeListener? = null

    init {
        titleResId = R.string.lottery_home_cta_feeling_lucky
        headerResId = R.string.lottery_home_append
        subtitleResId = R.string.lottery_home_left
        titleSizeResId = R.dimen.lottery_main_title_label
        subtitleSizeResId = R.dimen.lottery_sub_title_label
        prizeSizeResId = R.dimen.lottery_main_prize_label
        imageHeightResId = R.dimen.lottery_main_image_height
        showTitle = true
        highlightEnabled = false
        showImage = true
        showResults = true   // HOME_E => false
        showPrice = false

        // Index 0 of the styled attributes holds the version code; a code that matches no enum
        // entry falls back to HOME_A through `fromCode()`. The `TypedArray` is recycled once read.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, StyleableIds.lotteryHomeView, 0, 0)
            if (ta.hasValue(0)) {
                val versionOption = ta.getInt(0, 0)
                version = HomeVersion.fromCode(versionOption)
            }
            ta.recycle()
        }
    }

    // HOME_A keeps the "feeling lucky" call to action with highlighting on. Every other version
    // first gets the buy call to action, with the price shown and the title and image hidden, and
    // HOME_E, B and C then override parts of that. For example, HOME_E ends with the title shown,
    // the price hidden, the image shown, results hidden and the home background.
    private fun applyVersionStyle() {
        if (version == HomeVersion.HOME_A) {
            titleResId = R.string.lottery_home_cta_feeling_lucky
            highlightEnabled = true
            showTitle = true
            showPrice = false
            backgroundResId = R.drawable.background_lottery_home
        } else {
            titleResId = R.string.lottery_home_cta_buy
            highlightEnabled = false
            subtitleSizeResId = R.dimen.lottery_sub_title_label_lightest
            showTitle = false
            showPrice = true
            showImage = false
            backgroundResId = null

            if (version == HomeVersion.HOME_E) {
                showTitle = true
                showPrice = false
                headerResId = R.string.lottery_home_special
                titleSizeResId = R.dimen.lottery_main_title_label_small
                subtitleResId = R.string.lottery_home_draw_planned_on
                prizeSizeResId = R.dimen.lottery_main_prize_label_small
                showImage = true
                showResults = false
                backgroundResId = R.drawable.background_lottery_home

            } else if (version == HomeVersion.HOME_B) {
                imageResId = R.drawable.img_lottery_home_illu_a
                backgroundResId = R.drawable.background_lottery_alternative
            } else if (version == HomeVersion.HOME_C) {
                imageResId = R.drawable.illu_lottery_home_fortune
                backgroundResId = R.drawable.background_lottery_alternative
                imageHeightResId = R.dimen.lottery_main_image_height_large

            }
        }
        // This check runs after every version branch, so on a compact device the image stays
        // hidden even for HOME_E, which turned it on.
        if (DeviceChecks.isCompact(context)) {
            showImage = false
        }
    }

    // The layout must be inflated before any `findViewById` call. The delayed transition set up
    // here animates all the visibility changes made later in the same pass.
    fun render() {
        LayoutInflater.from(context).inflate(R.layout.view_lottery_home, this, true)
        applyVersionStyle()
        TransitionManager.beginDelayedTransition(this, TransitionFactory.create())

        val state = LotteryManager.INSTANCE.currentState()
        rootView = findViewById(R.id.data_container)
        emptyContainer = findViewById(R.id.empty_container)

        // Without a current draw, no binding happens: only the empty container is shown and the
        // `lateinit` views stay unassigned.
        if (state.currentDraw() != null) {
            state.currentDraw()?.let { draw ->
                updateVariantViews()
                bindViews()
                bindDrawDetails(draw.prizes, state)
                updateCountdown(draw, state)
                ViewUtils.show(rootView)
                ViewUtils.hide(emptyContainer)
            }
        } else {
            ViewUtils.hide(rootView)
            ViewUtils.show(emptyContainer)
        }
    }

    // The B, C and E blocks are looked up unconditionally, while the placeholder and every stub
    // are assigned only when present. Everything is hidden first, so exactly one version's block
    // ends up visible whatever state an earlier render left.
    private fun updateVariantViews() {
        if (rootView.findViewById<View>(R.id.placeholder_view) != null) {
            optionalView = rootView.findViewById<View>(R.id.placeholder_view)
        }
        if (rootView.findViewById<View>(R.id.placeholder_view_stub) != null) {
            optionalStub = rootView.findViewById<ViewStub>(R.id.placeholder_view_stub)
        }

        variantBView = rootView.findViewById<View>(R.id.draw_version_b)

        if (rootView.findViewById<View>(R.id.draw_version_b_stub) != null) {
            variantBStub = rootView.findViewById<View>(R.id.draw_version_b_stub) as ViewStub
        }

        variantCView = rootView.findViewById<View>(R.id.draw_version_c)


        if (rootView.findViewById<View>(R.id.draw_version_c_stub) != null) {
            variantCStub = rootView.findViewById<View>(R.id.draw_version_c_stub) as ViewStub
        }

        variantEView = rootView.findViewById<View>(R.id.draw_version_e)


        if (rootView.findViewById<View>(R.id.draw_version_e_stub) != null) {
            variantEStub = rootView.findViewById<View>(R.id.draw_version_e_stub) as ViewStub
        }

        optionalView?.let { ViewUtils.hide(it) }
        optionalStub?.let { ViewUtils.hide(it) }
        ViewUtils.hide(variantBView)
        variantBStub?.let { ViewUtils.hide(it) }
        ViewUtils.hide(variantCView)
        variantCStub?.let { ViewUtils.hide(it) }
        ViewUtils.hide(variantEView)
        variantEStub?.let { ViewUtils.hide(it) }

        when (version) {
            HomeVersion.HOME_A -> {
                optionalView?.let { ViewUtils.show(it) }
                optionalStub?.let { ViewUtils.show(it) }
            }
            HomeVersion.HOME_B -> {
                // For versions other than HOME_A, the placeholder is detached from the container
                // rather than just hidden.
                rootView.removeView(optionalView)
                ViewUtils.show(variantBView)
                variantBStub?.let { ViewUtils.show(it) }
            }
            HomeVersion.HOME_C -> {
                rootView.removeView(optionalView)
                ViewUtils.show(variantCView)
                variantCStub?.let { ViewUtils.show(it) }
            }
            HomeVersion.HOME_E -> {
                rootView.removeView(optionalView)
                ViewUtils.show(variantEView)
                variantEStub?.let { ViewUtils.show(it) }
            }
        }
    }

    // Every text, image and container used by `bindDrawDetails()` and `updateCountdown()` is
    // assigned here. The weighted holder's weight is reset to 1 on each bind, so the 0.2 weight
    // set during the results-waiting phase does not carry over.
    private fun bindViews() {
        titleText = rootView.findViewById(R.id.toto_label)
        prizeNameText = rootView.findViewById(R.id.prize_label)
        priceText = rootView.findViewById(R.id.price_label)
        dateText = rootView.findViewById(R.id.countdown_title)
        countdownLabelText = rootView.findViewById(R.id.countdown_label)
        statusText = rootView.findViewById(R.id.availability_label)
        subtitleText = rootView.findViewById(R.id.details_subtitle_label)
        extraText = rootView.findViewById(R.id.details)
        actionButton = rootView.findViewById(R.id.button)
        countdownView = rootView.findViewById(R.id.countdown)
        liveView = rootView.findViewById(R.id.live_indicator)
        liveContainer = rootView.findViewById(R.id.live_container)
        iconView = rootView.findViewById(R.id.image_illu)
        imageView = rootView.findViewById(R.id.img_draw_version_b)
        logoView = rootView.findViewById(R.id.lottery_logo_img)
        resultsView = rootView.findViewById(R.id.draw_details)
        prizeInfoView = rootView.findViewById(R.id.prize_info)
        backgroundView = rootView.findViewById(R.id.background)
        weightedView = rootView.findViewById<View>(R.id.weighted_centerHolder).apply {
            (layoutParams as? LinearLayout.LayoutParams)?.weight = 1f
        }
    }

    // The logo and the results block are mutually exclusive, both driven by `showResults`: HOME_E
    // shows the logo, and the other versions show results.
    private fun bindDrawDetails(list: ArrayList<LotteryPrize>?, state: LotteryDrawState) {

        ViewExtensions.setVisible(logoView, !showResults)
        ViewExtensions.setVisible(resultsView, showResults)
        ViewExtensions.setVisible(iconView, showImage)

        val backgroundId = backgroundResId
        if (backgroundId != null) {
            backgroundView.background = DrawableLoader.load(context, backgroundId)
        } else {
            backgroundView.background = null
        }

        val imageId = imageResId
        if (imageId != null) {
            // The height comes from `imageHeightResId`, so HOME_C gets the large image height and
            // HOME_B the default one.
            imageView.layoutParams.height = context.resources.getDimension(imageHeightResId).toInt()
            ViewUtils.show(imageView)
            imageView.setImageResource(imageId)
            imageView.requestLayout()
            bottomMargin?.let {
                (imageView.layoutParams as LinearLayout.LayoutParams)
                    .setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.lottery_main_margin))
            }
        }

        // In price mode, the prize-info block shows the manager's price, and the prize name and
        // subtitle give way to a details line in the small subtitle size. Otherwise HOME_E alone
        // keeps a details line, with different text.
        if (showPrice) {
            ViewUtils.show(prizeInfoView)
            priceText.text = LotteryManager.INSTANCE.priceInfo().price
            ViewUtils.hide(prizeNameText)
            ViewUtils.hide(subtitleText)
            ViewUtils.show(extraText)
            extraText.text = extraText.context.getString(R.string.lottery_home_details)
            extraText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                extraText.context.resources.getDimension(R.dimen.lottery_sub_title_label_small)
            )
        } else {
            ViewUtils.hide(prizeInfoView)
            ViewUtils.show(prizeNameText)
            ViewUtils.show(subtitleText)
            if (version == HomeVersion.HOME_E) {
                ViewUtils.show(extraText)
                extraText.text = extraText.context.getString(R.string.lottery_home_details_back)
            } else {
                ViewUtils.hide(extraText)
            }
        }

        // The header text comes from `headerResId`, not `titleResId`; `titleResId` is used only as
        // the button label in `updateCountdown()`.
        titleText.text = titleText.context.getString(headerResId)
        titleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            titleText.context.resources.getDimension(titleSizeResId)
        )
        ViewExtensions.setVisible(titleText, showTitle)

        // Only HOME_A names the rank-1 prize, cleaned by `TextCleaner`; every other version shows
        // the manager's price string in the prize slot.
        val prizeName = if (version == HomeVersion.HOME_A) {
            // A null list, or one with no rank-1 prize, just leaves the prize name null.
            val firstPrize = list?.firstOrNull { it.rank == 1 }
            firstPrize?.name?.let { TextCleaner.clean(it) }
        } else {
            LotteryManager.INSTANCE.priceInfo().price
        }

        prizeNameText.text = prizeName
        prizeNameText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            prizeNameText.context.resources.getDimension(prizeSizeResId)
        )

        // The status line is formatted with the pick count and the remaining count;
        // `updateCountdown()` decides whether it is shown.
        statusText.text = context.getString(R.string.lottery_home_picks, state.pickCount(), state.remainingCount())

        // HOME_A formats its subtitle with the remaining count, while the other versions use their
        // configured subtitle string as is.
        subtitleText.text = if (version == HomeVersion.HOME_A) {
            subtitleText.context.getString(R.string.lottery_home_left, state.remainingCount())
        } else {
            subtitleText.context.getString(subtitleResId)
        }

        subtitleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            subtitleText.context.resources.getDimension(subtitleSizeResId)
        )
    }

    // The phase is chosen from the milliseconds left before the draw: one day or more shows the
    // date; more than ten minutes shows countdown mode 1; more than zero shows countdown mode 0
    // with a one-second refresh; a negative value within the draw duration shows the live block.
    // At exactly zero, no branch matches, so no refresh or countdown event is sent and the button
    // keeps its play-open state.
    private fun updateCountdown(draw: LotteryDraw, state: LotteryDrawState) {
        val lotteryManager = LotteryManager.INSTANCE
        val currentTimeProvider = lotteryManager.now()

        val drawCalendar = Calendar.getInstance().apply {
            time = draw.date
        }
        // The manager's `now()` is used as the clock instead of the system time, so both ends of
        // the difference come from the manager and the draw.
        val millisUntilDraw = drawCalendar.timeInMillis - currentTimeProvider.timeInMillis

        var buttonClickListener: View.OnClickListener? = null
        var delayBeforeRefresh: Long? = null
        var countdownStartTime: Long? = null

        // CTA settings
        if (lotteryManager.isPlayOpen()) {
            buttonClickListener = View.OnClickListener {
                lotteryHomeListener?.onDetailsRequested(state.isRegistrationEnabled())
            }
            actionButton.setText(titleResId)
        } else {
            actionButton.setText(R.string.lottery_home_loading)
        }

        if (millisUntilDraw >= DateUtils.DAY_IN_MILLIS)

        // Draw date period case
        {
            // The date is formatted with the fixed pattern `'Le 'd'/'MM`. For a draw 3 days away,
            // the next refresh is requested after 3 − 1 = 2 days, which lands on the next phase
            // boundary.
            dateText.text = DateFormatter.format(drawCalendar.timeInMillis, "'Le 'd'/'MM")
            ViewUtils.show(dateText)
            ViewUtils.hide(countdownView)
            countdownLabelText.setText(R.string.lottery_home_draw_month)
            ViewUtils.show(countdownLabelText)
            ViewUtils.hide(liveView)
            ViewUtils.hide(liveContainer)

            // Refresh one day before the draw
            delayBeforeRefresh = millisUntilDraw - DateUtils.DAY_IN_MILLIS
        } else if (millisUntilDraw > 10 * DateUtils.MINUTE_IN_MILLIS)

        // Countdown period case
        {
            // For a draw 30 minutes away, this branch runs and requests a refresh after 30 − 10 =
            // 20 minutes.
            countdownView.updateDisplay(1, drawCalendar, currentTimeProvider)
            ViewUtils.show(countdownView)
            ViewUtils.hide(dateText)

            countdownLabelText.setText(R.string.lottery_home_draw_month)
            ViewUtils.show(countdownLabelText)
            ViewUtils.hide(liveView)
            ViewUtils.hide(liveContainer)

            // Refresh 10 minutes before the draw
            delayBeforeRefresh = millisUntilDraw - 10 * DateUtils.MINUTE_IN_MILLIS
        } else if (millisUntilDraw > 0)

        // Countdown period case
        {
            // Inside the last ten minutes, the display refreshes every second so the countdown and
            // the final-minute check stay current.
            countdownView.updateDisplay(0, drawCalendar, currentTimeProvider)
            ViewUtils.show(countdownView)
            ViewUtils.hide(dateText)

            countdownLabelText.setText(R.string.lottery_home_play_for)
            ViewUtils.show(countdownLabelText)
            ViewUtils.hide(liveView)
            ViewUtils.hide(liveContainer)

            delayBeforeRefresh = DateUtils.SECOND_IN_MILLIS

            // In the last minute, the listener is cleared, so the checks below disable the button
            // and hide the status line even though play is open.
            if (millisUntilDraw <= DateUtils.MINUTE_IN_MILLIS) {
                // We are less than 1 minute before draw
                actionButton.setText(R.string.lottery_home_actually_play)
                buttonClickListener = null
            }
        } else if (millisUntilDraw < 0) {
            // Waiting for results
            val drawDuration = lotteryManager.drawDurationMinutes()
            // For example, with a 3-minute draw duration and 60 s elapsed, 180000 − 60000 = 120000
            // ms remain, and the countdown start becomes 125000 ms. Once the whole duration has
            // passed, this phase changes nothing and requests no refresh.
            val passedDuration = -millisUntilDraw
            if (passedDuration < DateUtils.MINUTE_IN_MILLIS * drawDuration) {
                val remainingDrawDuration =
                    DateUtils.MINUTE_IN_MILLIS * drawDuration - passedDuration
                // Add a bit extra time to make sure it is passed the result ETA
                countdownStartTime = remainingDrawDuration + 5000L

                ViewUtils.hide(countdownView)
                ViewUtils.hide(dateText)

                ViewUtils.show(liveView)
                ViewUtils.show(liveContainer)

                (weightedView.layoutParams as? LinearLayout.LayoutParams)?.weight = 0.2f // Set the weight

                ViewUtils.hide(countdownLabelText)

                actionButton.setText(R.string.bubble_map_wait_results)
                // While results are pending, the button opens the lottery results screen for this
                // draw, passing `true` to `IntentFactory`.
                buttonClickListener = View.OnClickListener {
                    context.startActivity(
                        IntentFactory.createIntent(
                            LotteryScreens.INSTANCE,
                            context,
                            draw,
                            true
                        )
                    )
                }
            }
        }

        // The status line is shown only when the button has a listener, the draw has not passed,
        // and highlighting is on, which applies to HOME_A alone.
        if (buttonClickListener != null) {
            actionButton.isEnabled = true
            actionButton.setOnClickListener(buttonClickListener)
            if (millisUntilDraw < 0 || !highlightEnabled) {
                ViewUtils.hide(statusText)
            } else {
                ViewUtils.show(statusText)
            }
        } else {
            actionButton.isEnabled = false
            actionButton.setOnClickListener(null)
            ViewUtils.hide(statusText)
        }
        // The two callbacks fire only after all views are set. A refresh delay exists in the three
        // pre-draw phases, and a countdown start only in the results-waiting phase.
        delayBeforeRefresh?.let { lotteryHomeListener?.onRefreshDelayed(it) }
        countdownStartTime?.let { lotteryHomeListener?.onCountdownStarted(it) }
    }


    // The codes are the values read from the styled attribute; code 3 is not assigned, so it falls
    // back to HOME_A.
    enum class HomeVersion(val code: Int) {
        HOME_A(0),
        HOME_B(1),
        HOME_C(2),
        HOME_E(4);

        companion object HomeVersionLookup {
            /**
             * Scans all entries linearly and returns HOME_A for any unmatched code, so it never
             * returns null or throws.
             */
            fun fromCode(code: Int): HomeVersion {
                for (c in HomeVersion.values()) {
                    if (c.code == code) {
                        return c
                    }
                }
                return HOME_A
            }
        }
    }

    // `onRefreshDelayed()` receives the milliseconds until the next phase boundary.
    // `onDetailsRequested()` receives the draw state's registration flag when the play button is
    // tapped. `onCountdownStarted()` receives the remaining draw time plus 5 seconds.
    interface LotteryHomeListener {
        fun onRefreshDelayed(delayMillis: Long)
        fun onDetailsRequested(lotteryRegistrationEnabled: Boolean)
        fun onCountdownStarted(countdownMillis: Long)
    }
}
