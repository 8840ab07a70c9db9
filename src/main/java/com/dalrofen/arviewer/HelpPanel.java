package com.dalrofen.arviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.playsoft.elleria.R;
import unnamed.AnimatorHelper;
import unnamed.HelpPanelOpenListener;

// All positions are in pixels, not dps.
public final class HelpPanel extends FrameLayout implements View.OnScrollChangeListener, View.OnTouchListener {

    // Configuration constants.
    private static final int HIDDEN_POSITION = 490;

    // Views.
    public LinearLayout dotsContainer;
    /**
     * Pages, sequences and dots are fixed at three. highlightDot and onTouch also hard-code the
     * 0..2 range, so all of these must change together.
     */
    public HorizontalScrollView scrollView;
    public FrameLayout[] pages = new FrameLayout[3];
    public FrameLayout bottomPanel;
    public ImageButton toggleButton;
    public AnimationSequence[] sequences = new AnimationSequence[3];

    // Page control.
    public ImageView[] dots = new ImageView[3];
    public int pageWidth = 0;

    // Scrolling control.
    public boolean touching = false;
    public boolean dragged = false;
    public int currentPage = 0;
    public int scrollDelta = 0;

    // Panel logic.
    public boolean expanded = false;
    public Handler handler = new Handler();
    public Runnable hideRunnable = null;


    public HelpPanel(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public HelpPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public HelpPanel(final Context context) {
        super(context);
    }


    /**
     * The result is truncated. For example, 20 dp at density 2.625 is 52.5, which gives 52 px.
     */
    public final int dpToPx(final int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;

        return (int) (dp * density);
    }


    // Animate the panel sliding in from the right.
    public void expand() {
        // Make the panel visible at the right of the screen, but off screen.
        setVisibility(VISIBLE);
        // Start one full width to the right so the slide begins off screen.
        setTranslationX(getWidth());

        // Slide in with a small bounce.
        animate()
                .setDuration(250)
                .translationX(-100f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animate()
                                .setDuration(150)
                                .translationX(50f)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        animate()
                                                .setDuration(100)
                                                .translationX(0f)
                                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                                .setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        dotsContainer.setVisibility(VISIBLE);
                                                        dotsContainer.setTranslationY(150f);
                                                        AnimatorHelper.apply(dotsContainer.animate()
                                                                .setDuration(200)
                                                                .translationY(0f));

                                                        bottomPanel.setVisibility(VISIBLE);
                                                        AnimatorHelper.apply(bottomPanel.animate()
                                                                .setDuration(200)
                                                                .translationY(-300f));
                                                        AnimatorHelper.apply(bottomPanel.animate()
                                                                .setDuration(200)
                                                                .translationY(-HIDDEN_POSITION));

                                                        // The auto-hide timer starts only after the whole
                                                        // entrance has finished.
                                                        scheduleAutoHide(HelpPanel.this);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }


    /**
     * The expanded guard turns repeated calls into no-ops, such as the timer firing after a manual
     * collapse.
     */
    public final void collapse() {
        // Only collapse if it was expanded in the first place.
        if (!expanded) {
            return;
        }

        // Slide the bottom panel back.
        expanded = false;
        bottomPanel.animate()
                .setDuration(300)
                .translationY(0f)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomPanel.setTranslationY(0f);
                    }
                });
        toggleButton.animate()
                .setDuration(300)
                .rotation(180f)
                .setInterpolator(new DecelerateInterpolator());

        // Slide out the whole panel.
        animate()
                .setDuration(300)
                .translationY(HIDDEN_POSITION)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate()
                                .setDuration(240)
                                .translationY(getHeight())
                                .setInterpolator(new LinearInterpolator())
                                .setListener(null);
                    }
                });

        // Stop all animation sequences.
        for (AnimationSequence sequence : sequences) {
            // All three sequences must have been found at inflate; a null entry throws here.
            sequence.stop();
        }
    }


    /**
     * Pages outside 0..2 leave the dots untouched. Otherwise exactly one dot ends up visible.
     */
    public final void highlightDot(final int page) {
        // Check if page is in the right range first.
        if (page < 0 || page > 2)
            return;

        // Hide all dots.
        for (ImageView dot : dots) {
            dot.setVisibility(GONE);
        }

        // Highlight selected page.
        dots[page].setVisibility(VISIBLE);
    }


    /**
     * Each call queues another 5 s callback. Repeats are harmless because collapse() returns early
     * once expanded is false.
     */
    public static void scheduleAutoHide(final HelpPanel panel) {
        panel.handler.postDelayed(panel.hideRunnable, 5000);
    }


    public static void collapseFor(final HelpPanel panel) {
        panel.collapse();
    }


    // Expands or collapses the panel.
    public void toggle() {
        if (expanded) {
            // Cancel the pending auto-hide so it doesn't fire again later.
            handler.removeCallbacks(hideRunnable);
            collapse();
        } else if (!expanded) {
            // Set before the open animation starts, so a second toggle during it takes the
            // collapse path.
            expanded = true;
            // Opening always restarts at the first page.
            scrollView.scrollTo(0, 0);
            currentPage = 0;
            highlightDot(currentPage);

            // Start all animation sequences.
            for (final AnimationSequence sequence : sequences) {
                sequence.start();
            }

            // Open the panel.
            animate()
                    .setDuration(140)
                    .translationY(HIDDEN_POSITION)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new HelpPanelOpenListener(this));
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drop the pending auto-hide so it does not run on a detached view.
        handler.removeCallbacks(hideRunnable);
        // These listeners are re-added on a later attach.
        scrollView.setOnScrollChangeListener(null);
        scrollView.setOnTouchListener(null);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode())
            return;

        scrollView.setOnScrollChangeListener(this);
        scrollView.setOnTouchListener(this);

        // Restart the auto-hide timer if the panel is showing.
        if (expanded && getVisibility() == VISIBLE) {
            scheduleAutoHide(this);
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Skip setup in the layout editor.
        if (isInEditMode())
            return;

        // Get all required references for layout related code.
        dotsContainer = super.findViewById(R.id.activity_viewer_HelpPanel_DotsContainer);
        scrollView = super.findViewById(R.id.activity_viewer_HelpPanel_ScrollView);
        scrollView.setOnScrollChangeListener(this);
        scrollView.setOnTouchListener(this);
        pages[0] = super.findViewById(R.id.activity_viewer_HelpPanel_ScrollView_page1);
        pages[1] = super.findViewById(R.id.activity_viewer_HelpPanel_ScrollView_page2);
        pages[2] = super.findViewById(R.id.activity_viewer_HelpPanel_ScrollView_page3);
        sequences[0] = super.findViewById(R.id.activity_viewer_HelpPanel_ScrollView_page1_sequence);
        sequences[1] = super.findViewById(R.id.activity_viewer_HelpPanel_ScrollView_page2_sequence);
        sequences[2] = super.findViewById(R.id.activity_viewer_HelpPanel_ScrollView_page3_sequence);
        dots[0] = super.findViewById(R.id.activity_viewer_HelpPanel_Dot1);
        dots[1] = super.findViewById(R.id.activity_viewer_HelpPanel_Dot2);
        dots[2] = super.findViewById(R.id.activity_viewer_HelpPanel_Dot3);

        // Initialize auto-hide runnable.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                HelpPanel.collapseFor(HelpPanel.this);
            }
        };

        // Initial state: expanded but invisible.
        expanded = true;
        setVisibility(INVISIBLE);
        dotsContainer.setVisibility(INVISIBLE);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (isInEditMode())
            return;

        // Only relayout the pages when the scroll view width changed.
        if (pageWidth == scrollView.getWidth()) {
            return;
        } else {
            pageWidth = scrollView.getWidth();
        }

        // Size every page to the scroll view width minus a margin.
        for (FrameLayout page : pages) {
            ViewGroup.LayoutParams params = page.getLayoutParams();
            params.width = scrollView.getWidth() - dpToPx(20);
            page.setLayoutParams(params);
        }

        // Set the current scroll to the page in memory.
        int scrollViewX = (pageWidth * currentPage) - (dpToPx(10) * currentPage);
        scrollView.scrollTo(scrollViewX, 0);
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only react to scrolls caused by the user's touch.
        if (!touching)
            return;

        // The user is scrolling, postpone auto-hide.
        handler.removeCallbacks(hideRunnable);
        // Same 5 s delay as scheduleAutoHide.
        handler.postDelayed(hideRunnable, 5 * 1000);

        // Calculate page.
        int page;
        if (scrollX <= 0) {
            page = 0;
        } else {
            // Rounds to the nearest page. With pageWidth 1000, scrollX 1499 gives page 1 and 1500
            // gives page 2. Relies on pageWidth being nonzero.
            page = (scrollX + pageWidth / 2) / pageWidth;
        }

        // Remember that the drag crossed into another page.
        if (page != currentPage) {
            // Once the drag has crossed a page, release snaps to where it ended and the flick
            // check is skipped.
            dragged = true;
        }

        // Highlight it.
        currentPage = page;
        highlightDot(page);

        // Keep track of the last scroll delta to detect flicks.
        int delta = scrollX - oldScrollX;
        // Only the last step is kept, so a slow drag that ends in a fast move still counts as a
        // flick.
        scrollDelta = delta;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for ACTION_UP keeps it from the scroll view, so its own fling does not
        // fight the snap below. Other events return false so normal dragging continues.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Snap to a page when the finger is lifted.
            if (!dragged) {
                // The drag stayed within the page, but a quick flick still moves to the
                // adjacent page.
                if (scrollDelta < -12 && currentPage > 0) {
                    currentPage--;
                } else if (scrollDelta > 12 && currentPage < 2) {
                    currentPage++;
                }
            }

            // Update the dots state.
            highlightDot(currentPage);

            // Now scroll.
            int scrollViewX = (pageWidth * currentPage) - (dpToPx(10) * currentPage);
            scrollView.smoothScrollTo(scrollViewX, 0);

            // Flag we are not touching anymore.
            touching = false;

            // Make sure touch event is not propagated.
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Flag we are touching the scroll view.
            touching = true;

            // Clear dragged flag.
            dragged = false;

            // Forget the flick value of any earlier gesture.
            scrollDelta = 0;
        }

        // Propagate events normally.
        return false;
    }
}
