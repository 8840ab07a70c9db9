/*
 * Presents a stack of up to five program cards that the user swipes or taps through, sorting each
 * program into the view model's filteredPrograms (right swipe or right button) or selectedPrograms
 * (left swipe or left button). The observed program list fills items, minus programs already
 * sorted. showCards builds the stack, and CardTouchListener or the two button listeners call
 * animateSwipe and then record the current item. When the fling animation ends, the next card is
 * promoted, currentIndex advances and one new card is added at the back. Seven scheduled programs
 * open the results screen, and running out of items shows an inline results state.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import kotlin.random.Random
import elleria.section.prg_week.library.model.gson.PrgWeekContent
import elleria.section.prg_week.ui.PrgWeekHomeActivity
import android.animation.AnimatorListenerAdapter
import androidx.transition.TransitionManager
import unnamed.CardConfigs.CardConfig

class PrgWeekCardsFragment : BaseFragment() {

    companion object Factory {
        fun newInstance(): PrgWeekCardsFragment {
            return PrgWeekCardsFragment()
        }
    }

    /**
     * Handles touches on the top card; a new instance is attached to each promoted card, so each
     * instance tracks one card's gestures.
     */
    inner class CardTouchListener : View.OnTouchListener {

        private var downX: Float = 0.0F

        private var downY: Float = 0.0F

        private var isTouching: Boolean = false

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            // Computed for every event from the last ACTION_DOWN position, but it only matters on
            // ACTION_UP, where any positive horizontal drift counts as a right swipe, even when
            // the larger movement was vertical.
            val preferRight: Boolean = (event.x - downX > 0)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A second ACTION_DOWN is ignored until the gesture ends, so the first touch
                    // point stays the reference.
                    if (!isTouching) {
                        downX = event.getX()
                        downY = event.getY()

                        val originalCardX: Float = currentCard!!.x
                        val originalCardY: Float = currentCard!!.y

                        lastMotionEvent = event;

                        isTouching = true;
                    }
                    return true
                }
                // Returning true keeps the gesture coming to this listener; the card does not
                // follow the finger while dragging.
                MotionEvent.ACTION_MOVE -> {
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouching = false;

                    // A swipe needs more than 200 px of travel on either axis, and a cancelled
                    // gesture never counts. The card is flung ten times the drag distance, e.g. a
                    // 250 px drag to the right ends at a 2500 px translation.
                    if (event.action != MotionEvent.ACTION_CANCEL && (Math.abs(event.x - downX) > 200
                                    || Math.abs(event.y - downY) > 200)) {
                        animateSwipe((event.x - downX) * 10.0F, (event.y - downY) * 10.0F)

                        // items[currentIndex] still refers to the swiped card here, because
                        // currentIndex only advances when the fling animation ends.
                        if (preferRight) {
                            addToSchedule(items[currentIndex], true)
                        } else {
                            addToFavorites(items[currentIndex], true)
                        }
                    }
                    return true
                }
            }

            return false
        }
    }

    /* Views */

    private var cardContainer: ViewGroup? = null

    private var secondaryContainer: ViewGroup? = null

    private var leftButton: Button? = null

    private var rightButton: Button? = null

    private var imageView: ImageView? = null

    private var titleView: TextView? = null

    private var dateView: TextView? = null

    private var durationView: TextView? = null

    private var currentCard: FrameLayout? = null

    private var lastMotionEvent: MotionEvent? = null

    /* Variables */

    private var viewModel: PrgWeekViewModel? = null

    /**
     * Programs still to be sorted, in display order; currentIndex points at the program on the top
     * card.
     */
    private var items: ArrayList<PrgWeekContent.Program> = ArrayList()

    private var currentIndex: Int = 0

    /**
     * Set for the length of the fling so the buttons cannot start a second swipe on the same card.
     */
    private var isSwiping: Boolean = false

    /**
     * Lazy because it needs resources and a context, which exist only once the fragment is
     * attached; its width also sets the requested image width.
     */
    private val cardOptions: CardConfig by lazy {
        val width = DimensionUtils.dpToPx(resources, 345)
        val height = DimensionUtils.dpToPx(resources, 460)

        val errorDrawable: Drawable = DrawableFactory.createTintedDrawable(requireContext(), width, height,
            R.drawable.poster_content_placeholder)

        return@lazy CardConfig().apply {
            this.height = height
            this.width = width
            this.error = errorDrawable
        }
    }

    /* Functions */

    private fun animateSwipe(endX: Float, endY: Float) {
        isSwiping = true
        val animatorSet = AnimatorSet()

        // Only the inner content view is translated; the card's FrameLayout is removed afterwards,
        // which takes it off the stack.
        val contentView = currentCard!!.findViewById<View>(R.id.content)

        animatorSet
            .play(ObjectAnimator.ofFloat(contentView, "translationX", contentView.translationX, endX))
            .with(ObjectAnimator.ofFloat(contentView, "translationY", contentView.translationY, endY))
        animatorSet.duration = 200
        animatorSet.setInterpolator(AccelerateInterpolator())
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                isSwiping = false
                cardContainer?.let { cardContainer ->
                    cardContainer.removeView(currentCard)

                    val cardAnimatorSet = AnimatorSet()

                    val animatorList = mutableListOf<Animator>()

                    var firstElement: Boolean = true

                    // Cards are inserted at index 0, so the last child is the top of the stack and
                    // childCount - i walks from top to bottom. At i == 0 the index equals
                    // childCount, getChildAt returns null and the step is skipped.
                    for (i in 0..cardContainer.childCount) {

                        val cardView: View? = cardContainer.getChildAt(cardContainer.childCount - i)

                        // The first FrameLayout met becomes the new top card; at i == 1 that same
                        // top child is scaled to full size, made touchable and counted by
                        // advancing currentIndex.
                        cardView?.let { view ->
                            if (firstElement && view is FrameLayout) {
                                currentCard = view

                                firstElement = false
                            }

                            if (i == 1) {
                                animatorList.add(createCardAnimation(view, i))

                                view.setOnTouchListener(CardTouchListener())

                                currentIndex += 1
                            }
                        }

                    }

                    cardAnimatorSet.playTogether(animatorList)
                    cardAnimatorSet.duration = 500

                    cardAnimatorSet.start()

                    // Runs after currentIndex has advanced, so the added card is the program four
                    // places past the new top card.
                    addNextCard()
                }
            }
        })

        animatorSet.start()
    }

    private fun createCardAnimation(view: View, position: Int): AnimatorSet {
        // Only position 1 is passed from animateSwipe, giving realIndex 0, scale 1.0 and no delay;
        // position 3 would give scale 0.9 and a 400 ms delay.
        val realIndex = position - 1
        val baseScale = 1.0F
        val scaleOffset = 0.05F

        val scale = baseScale - (realIndex * scaleOffset)

        val cardAnimationSet = AnimatorSet()

        cardAnimationSet.play(ObjectAnimator.ofFloat(view, "scaleX", scale))
            .with(ObjectAnimator.ofFloat(view, "scaleY", scale))
        // The promoted top card overshoots slightly as it grows to full size.
        cardAnimationSet.interpolator =
            if (view == currentCard) OvershootInterpolator() else AccelerateDecelerateInterpolator()

        cardAnimationSet.startDelay = (realIndex * 200).toLong()

        return cardAnimationSet
    }

    /**
     * With currentIndex 1 after the first swipe, the program at index 5 is built; once items run
     * out, getOrNull returns null and nothing is added.
     */
    private fun addNextCard() {
        // the card that enters at the back of the five-card stack
        items.getOrNull(currentIndex + 5 - 1)
            ?.let { program ->
                val view: View = createCardView(program, currentIndex + 5 - 1)

                // Index 0 places the new card beneath every existing card.
                cardContainer?.addView(view, 0)
            }
    }

    /**
     * tracking selects the swipe event when true and the click event when false; the program goes
     * into selectedPrograms either way.
     */
    private fun addToFavorites(program: PrgWeekContent.Program, tracking: Boolean) {
        if (tracking) {
            Analytics.trackEvent(requireContext(), R.string.prg_week_analytics_inactive_swipe)
        } else {
            Analytics.trackEvent(requireContext(), R.string.prg_week_analytics_inactive_click)
        }

        viewModel?.let { viewModel ->
            viewModel.selectedPrograms.add(program)
        }

        // True only while the last item is on top, e.g. 8 items with currentIndex 7, so the inline
        // results appear once it is sorted.
        if (items.size == currentIndex + 1) {
            showResultsState()
        }
    }

    private fun getCardSize(): CardConfig {
        return cardOptions
    }

    private fun randomRotation(): Float {
        // Returns a non-zero integer from -10 to 9, because the upper bound is exclusive.
        return Random.nextInt(-10, 9).let { if (it >= 0) it + 1 else it }.toFloat()
    }

    /**
     * Casts the host to PrgWeekHomeActivity, so this fragment has to be hosted there.
     */
    private fun openResultsScreen() {
        (requireActivity() as PrgWeekHomeActivity).setFragmentWithDefaults(
            ResultsScreen.newInstance(),
            addToBackStack = true, animate = true, allowStateLoss = true,
            enterAnim = R.anim.slide_in_up, exitAnim = R.anim.slide_out_down);
    }

    private fun addToSchedule(program: PrgWeekContent.Program, tracking: Boolean) {
        if (tracking) {
            Analytics.trackEvent(requireContext(), R.string.prg_week_analytics_active_swipe)
        } else {
            Analytics.trackEvent(requireContext(), R.string.prg_week_analytics_active_click)
        }

        viewModel?.let { viewModel ->
            viewModel.filteredPrograms.let { currentItems ->
                currentItems.add(program)

                // Refreshes the progress indicators straight away so they count the program just
                // added.
                updateCardAlphas()

                // Equality with 7 means only the step from six to seven scheduled programs jumps
                // to the results screen; otherwise sorting the last card shows the inline results
                // state.
                if (currentItems.size == 7) {
                    openResults()
                } else if (items.size == currentIndex + 1) {
                    showResultsState()
                }
            }
        }
    }

    /**
     * Clears the view model's cached state and replaces this screen with a new PrgWeekFragment.
     */
    private fun resetSession() {
        viewModel?.let { viewModel ->
            viewModel.clearCache()
        }

        (requireActivity() as PrgWeekHomeActivity).replaceFragment(PrgWeekFragment.newInstance(), false, true)
    }

    private fun createCardView(program: PrgWeekContent.Program, position: Int): View {
        // Inflated without attaching, so the caller can insert the card at index 0, behind the
        // others.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.cell_prg_week_card, cardContainer, false)

        // Every card behind the top one starts at 0.95 scale; only a promoted card is later
        // animated back to 1.0.
        if (position > 0) {
            view.scaleX = 0.95F
            view.scaleY = 0.95F
        }

        view.findViewById<TextView>(R.id.title)?.let { textView ->
            textView.text = program.title
        }

        view.findViewById<TextView>(R.id.date)?.let { textView ->
            textView.text = program.date_dif ?: ""
        }

        view.findViewById<TextView>(R.id.duration)?.let { textView ->
            val formatString = program.formats?.mapNotNull { format ->
                (viewModel?.getFormatsLiveData()?.value)?.find { it.slug == format }?.name
            }?.let {
                it.joinToString(", ")
            }

            var duration: String = ""

            // When formatString is null or StringUtils.hasText rejects it, only the duration is
            // shown.
            if (StringUtils.hasText(formatString)) {
                duration += "$formatString  •  "
            }

            duration += program.duration

            textView.text = duration
        }

        view.findViewById<ImageView>(R.id.image)?.let { imageView ->
            imageView.loadUrlWithPlaceholder(program.imageUrlTemplate.scaleToWidth(getCardSize().width),
                getCardSize());
        }

        // The tag records the card's index in items at the time it was built.
        view.tag = "view_$position"

        return view
    }

    private fun showCards() {
        // Back to the top card, because items has just been rebuilt.
        currentIndex = 0

        cardContainer?.removeAllViews()

        // At most the first five programs are built; adding each at index 0 leaves the first
        // program as the last child, drawn on top, and only that card gets a touch listener.
        for ((index, program) in items.subList(0, items.size.coerceAtMost(5)).withIndex()) {

            val isFirst: Boolean = index == 0

            val view: View = createCardView(program, index)

            if (isFirst) {
                currentCard = view as FrameLayout
                currentCard?.setOnTouchListener(CardTouchListener())
            }

            cardContainer?.addView(view, 0)
        }
    }

    private fun showResultsState() {
        view?.let { view ->
            view.findViewById<ViewGroup?>(R.id.resultsLayout)?.let { resultsLayout ->
                TransitionManager.beginDelayedTransition(resultsLayout.parent as ViewGroup)
                ViewUtils.show(resultsLayout)
                cardContainer?.let { ViewUtils.hide(it) }
                // Hides the grandparent of leftButton, which takes both action buttons with it.
                ViewUtils.hide(leftButton?.parent?.parent as View)

                val programList: MutableList<PrgWeekContent.Program>? = viewModel?.filteredPrograms

                // size counts scheduled programs; with none, the button leads to a session reset
                // instead of the results screen, and the restart link is hidden.
                val size: Int = if (viewModel != null && programList != null) programList.size else 0

                val resultsButton: Button = resultsLayout.findViewById(com.k.basemanager.R.id.button)
                val restartButton: TextView = resultsLayout.findViewById(R.id.restartButton)

                if (size > 0) {
                    resultsButton.text = resources.getQuantityString(R.plurals.prg_week_results_button_text,
                        size, size)
                    resultsButton.setOnClickListener { onResultsButtonClicked(size, it) }

                    ViewUtils.show(restartButton)
                    restartButton.setOnClickListener { onRestartClicked(it) }
                } else {
                    resultsButton.text = resources.getString(R.string.prg_week_no_result_button_text)
                    resultsButton.setOnClickListener { onEmptyButtonClicked(it) }

                    ViewUtils.setGone(restartButton)
                }
            }
        }
    }

    private fun openResults() {
        openResultsScreen()
    }

    private fun updateCardAlphas() {
        secondaryContainer?.let { container ->
            for (i in 0..container.childCount) {
                container.getChildAt(i)?.let { childAt ->
                    if (i >= viewModel!!.filteredPrograms.size) {
                        childAt.alpha = 0.2F
                    } else {

                        val animator = childAt.animate()
                        animator.duration = 500;
                        animator.alpha(1.0F)
                        animator.start()
                    }
                }
            }
        }
    }

    /* Lifecycle */

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_prg_week_cards, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cardContainer = view.findViewById(R.id.cardContainer)
        secondaryContainer = view.findViewById(R.id.secondaryContainer)
        leftButton = view.findViewById(R.id.leftButton)
        rightButton = view.findViewById(R.id.rightButton)

        titleView = view.findViewById(R.id.title)
        dateView = view.findViewById(R.id.date)
        durationView = view.findViewById(R.id.duration)
        imageView = view.findViewById(R.id.image)

        // The view model is scoped to the activity, so its filteredPrograms and selectedPrograms
        // lists outlive a recreated view of this fragment.
        viewModel = requireActivity().viewModels<PrgWeekViewModel>().value

        viewModel?.getProgramsLiveData()?.observe(viewLifecycleOwner) { programs ->
            items.clear()

            // A null or empty list leaves items empty; otherwise programs already in
            // filteredPrograms or selectedPrograms are skipped, so a reload resumes where sorting
            // stopped.
            programs?.takeIf(List<PrgWeekContent.Program>::isNotEmpty)?.let { list ->
                val offlineProcessedList = viewModel?.filteredPrograms!!
                    .union(viewModel?.selectedPrograms ?: emptyList())

                items.addAll(list.filterNot { it in offlineProcessedList })
            }

            updateCardAlphas()

            // With nothing left to sort, the results state is shown instead of cards.
            if (items.isNotEmpty()) {
                showCards()
            } else {
                showResultsState()
            }
        }

        rightButton?.setOnClickListener(onNextClicked)
        leftButton?.setOnClickListener(onPreviousClicked)
    }

    /**
     * Returns false while detached from an activity; otherwise records a screen view and returns
     * true.
     */
    override fun shouldRefresh(): Boolean {
        val context: FragmentActivity? = getActivity();
        if (context == null) {
            return false;
        }
        Analytics.trackScreen(context, R.string.prg_week_analytics_screen_cards);
        return true;
    }

    /* View Listeners */

    private val onNextClicked = View.OnClickListener {
        // Ignored while a fling is running, so a double tap cannot sort two programs with one
        // card.
        if (isSwiping) return@OnClickListener
        // Flings the card one screen width to the right and vertically by screen height divided by
        // randomRotation; with a height of 2000, a roll of 4 gives -500 and a roll of -4 gives
        // 500. Zero is never rolled, so the division stays finite.
        animateSwipe(
            ScreenSizeUtils.getScreenSize(requireContext()).x * 1.0F,
            -ScreenSizeUtils.getScreenSize(requireContext()).y / randomRotation()
        )

        // getOrNull skips recording when no program sits at currentIndex, e.g. after the last one.
        items.getOrNull(currentIndex)?.let { program ->
            addToSchedule(program, false)
        }
    }

    /**
     * Works like onNextClicked but flings left and records the program with addToFavorites.
     */
    private val onPreviousClicked = View.OnClickListener {
        if (isSwiping) return@OnClickListener
        animateSwipe(
            ScreenSizeUtils.getScreenSize(requireContext()).x * -1.0F,
            -ScreenSizeUtils.getScreenSize(requireContext()).y / randomRotation()
        )

        items.getOrNull(currentIndex)?.let { program ->
            addToFavorites(program, false)
        }
    }

    private fun onResultsButtonClicked(size: Int, view: View) {
        // size is the scheduled count captured when the results state was built.
        Analytics.trackEventWithCount(requireContext(), R.string.prg_week_analytics_sended_to_results, size)

        openResultsScreen()
    }

    private fun onRestartClicked(view: View) {
        resetSession()

        Analytics.trackEvent(requireContext(), R.string.prg_week_analytics_reset)
    }

    private fun onEmptyButtonClicked(view: View) {
        Analytics.trackEvent(requireContext(), R.string.prg_week_analytics_sended_to_results_empty)

        resetSession()
    }
}
