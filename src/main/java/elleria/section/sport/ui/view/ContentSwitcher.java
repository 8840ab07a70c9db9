/*
 * A bottom bar of equal-width text tabs. Its height, text size, text color and background come
 * from ContentSwitcher XML attributes, and it slides down off screen and back up. A tap on a tab
 * runs the caller's listener and then activates only the tabs whose tag matches. show and hide
 * animate translationY, and the showing and hiding flags allow one animation at a time, with each
 * canceling the other. The attached ScrollBehavior drives the slide from CoordinatorLayout: it
 * hides the bar while content scrolls forward, shows it on backward scrolls and when a scroll
 * stops, and shifts it for overlapping Snackbars.
 */
package elleria.section.sport.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import tv.zenbetix.library.customview.TextViewFont;

import com.google.android.material.snackbar.Snackbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout.AttachedBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior;
import androidx.core.content.res.ResourcesCompat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import unnamed.ContentSwitcherCompanion;
import unnamed.R;
import unnamed.ViewUtils;

public final class ContentSwitcher extends LinearLayout implements AttachedBehavior {
    public static final ContentSwitcherCompanion Companion = new ContentSwitcherCompanion((byte) 0);
    /**
     * The horizontal row that holds the tab views. setItemSelected reads the tag of every child,
     * so each child here needs a non-null tag, which addTab always sets.
     */
    public final LinearLayout container;
    // True while the show animation is running.
    boolean showing;
    // True while the hide animation is running.
    boolean hiding = false;
    /**
     * Null unless the attribute is given, and tabs then keep the default color of TextViewFont.
     */
    private ColorStateList textColor;
    /**
     * In pixels. Stays 0 when no styled attributes could be read because the context or its theme
     * was null.
     */
    private float textSize;

    public ContentSwitcher(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, (byte) 0);
    }
    /**
     * Makes the row the only direct child of this vertical layout, so the bar is as tall as the
     * row.
     */
    private ContentSwitcher(Context context, AttributeSet attributeSet, byte b) {
        super(context, attributeSet, 0);

        setOrientation(VERTICAL);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);

        Resources.Theme theme;
        // Attributes are read only when both context and theme are non-null. Otherwise the row
        // uses WRAP_CONTENT and the text fields keep their defaults.
        TypedArray obtainStyledAttributes = context != null && (theme = context.getTheme()) != null ? theme.obtainStyledAttributes(attributeSet, R.styleable.ContentSwitcher, 0, 0) : null;
        int height;
        if (obtainStyledAttributes != null) {
            TypedArray a = obtainStyledAttributes;
            // Index 3 is read as the row height and defaults to WRAP_CONTENT when absent.
            height = a.getDimensionPixelSize(3, ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable background = a.getDrawable(2);
            ColorStateList textColor = a.getColorStateList(1);
            if (textColor != null) {
                this.textColor = textColor;
            }
            Resources resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            // Index 0 is the text size in pixels. It defaults to 13dp converted for the screen: at
            // density 2.0 that is 26.0, cast to 26 px.
            this.textSize = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0f, resources.getDisplayMetrics()));

            // The background goes on the tab row, not on the switcher, and a missing attribute
            // passes null, which leaves the row without a background.
            container.setBackground(background);

            // Recycled only after every index has been read. Reading from a recycled TypedArray
            // fails.
            a.recycle();
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Does nothing while a show is already running. An animation stopped with cancel never runs
     * its end action, so a canceled hide never clears hiding itself, which is why it is reset
     * here.
     */
    public final void show() {
        if (showing) {
            return;
        }
        if (hiding) {
            ViewPropertyAnimator animate = animate();
            if (animate != null) {
                animate.cancel();
            }
            hiding = false;
        }
        // A hide with goneOnEnd left the view gone.
        ViewUtils.show(this);
        showing = true;
        // Slides back to translation 0, its laid-out position, over 300 ms. ShowEndAction clears
        // showing only if this finishes without being canceled.
        animate().setDuration(300).translationY(0f).withEndAction(new ShowEndAction(this)).setInterpolator(new AccelerateInterpolator()).start();
    }

    /**
     * Tabs are added in call order. Each gets width 0 and weight 1, so n tabs split the row
     * evenly: three tabs in a 300 px row are 100 px each.
     */
    public final void addTab(String title, String tag, View.OnClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        TextViewFont textViewFont = new TextViewFont(getContext());
        textViewFont.setTypeface(ResourcesCompat.getFont(getContext(), 2131296260));
        textViewFont.setText(title);
        textViewFont.setGravity(Gravity.CENTER);
        ColorStateList colorStateList = this.textColor;
        if (colorStateList != null) {
            textViewFont.setTextColor(colorStateList);
        }
        // In pixels, matching the pixel size read from the attributes.
        textViewFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textViewFont.setTag(tag);
        // The tag goes both on the view, for setItemSelected to match, and into the listener,
        // which selects it after a tap.
        textViewFont.setOnClickListener(new TagClickListener(this, onClickListener, tag));
        container.addView(textViewFont, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Does nothing while a hide is already running. A canceled show never runs ShowEndAction, so
     * showing is cleared here before the hide starts.
     */
    public final void hide(boolean goneOnEnd) {
        if (hiding) {
            return;
        }
        if (showing) {
            ViewPropertyAnimator animate = animate();
            if (animate != null) {
                animate.cancel();
            }
            showing = false;
        }
        hiding = true;
        // Slides down by the current height in 100 ms. A bar 120 px tall ends at translationY 120,
        // and one not yet laid out has height 0 and does not move. goneOnEnd takes effect only if
        // this finishes uncanceled.
        animate().setDuration(100).translationY(getHeight()).setInterpolator(new AccelerateInterpolator()).withEndAction(new HideEndAction(this, goneOnEnd)).start();
    }

    @Override
    public final Behavior<?> getBehavior() {
        // CoordinatorLayout asks an AttachedBehavior child for its behavior when the layout params
        // set none, and each call here returns a new instance.
        return new ScrollBehavior();
    }

    public final void setItemSelected(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        // Spans 0 to childCount - 1, so with no tabs it is 0..-1, it is empty and nothing changes.
        Iterable<Integer> indices = new IntRange(0, container.getChildCount() - 1);
        Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator<Integer> iterator = indices.iterator();
        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            collection.add(container.getChildAt(index));
        }
        for (View it : (List<View>) collection) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            // Matching uses the exact tag text. Every tab with that tag becomes activated and all
            // others are deactivated, so duplicate tags activate together and an unknown tag
            // deactivates all tabs.
            it.setActivated(tag.contentEquals(it.getTag().toString()));
        }
    }

    /**
     * Runs only when a hide animation ends normally. It makes the bar gone if asked, then allows
     * the next hide.
     */
    static final class HideEndAction implements Runnable {
        final ContentSwitcher switcher;
        final boolean goneOnEnd;

        HideEndAction(ContentSwitcher contentSwitcher, boolean goneOnEnd) {
            this.switcher = contentSwitcher;
            this.goneOnEnd = goneOnEnd;
        }

        @Override
        public final void run() {
            if (this.goneOnEnd) {
                ViewUtils.setGone(this.switcher);
            }
            this.switcher.hiding = false;
        }
    }

    /**
     * Runs only when a show animation ends normally, and then allows the next show.
     */
    static final class ShowEndAction implements Runnable {
        final ContentSwitcher switcher;

        ShowEndAction(ContentSwitcher contentSwitcher) {
            this.switcher = contentSwitcher;
        }

        @Override
        public final void run() {
            this.switcher.showing = false;
        }
    }

    /**
     * Runs the caller's listener before updating the selection, so during its callback the
     * previously tapped tab is still the activated one.
     */
    static final class TagClickListener implements View.OnClickListener {
        final ContentSwitcher switcher;
        final View.OnClickListener listener;
        final String tag;

        TagClickListener(ContentSwitcher contentSwitcher, View.OnClickListener onClickListener, String tag) {
            this.switcher = contentSwitcher;
            this.listener = onClickListener;
            this.tag = tag;
        }

        @Override
        public final void onClick(View view) {
            this.listener.onClick(view);
            this.switcher.setItemSelected(this.tag);
        }
    }

    /**
     * The second constructor lets the behavior be named in a layout_behavior XML attribute. The
     * no-argument one serves getBehavior.
     */
    public static final class ScrollBehavior extends Behavior {
        public ScrollBehavior() {
        }

        public ScrollBehavior(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        @Override
        public final boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View dependency) {
            ContentSwitcher contentSwitcher = (ContentSwitcher) child;
            Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
            Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
            Intrinsics.checkParameterIsNotNull(dependency, "dependency");
            // The bar depends only on Snackbar layouts, and only while ViewUtils.isVisible reports
            // the bar as visible.
            return ViewUtils.isVisible(contentSwitcher) && (dependency instanceof Snackbar.SnackbarLayout);
        }

        @Override
        public final boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
            ContentSwitcher contentSwitcher = (ContentSwitcher) child;
            Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
            Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
            Intrinsics.checkParameterIsNotNull(dependency, "dependency");
            List<View> dependencies = coordinatorLayout.getDependencies(contentSwitcher);
            Intrinsics.checkExpressionValueIsNotNull(dependencies, "parent.getDependencies(contentSwitcher)");
            int size = dependencies.size();
            float f = 0.0f;
            // f collects the most negative of (translationY - height) over the Snackbars that
            // overlap the bar, and stays 0 when none overlap.
            for (int index = 0; index < size; index++) {
                View it = dependencies.get(index);
                if ((it instanceof Snackbar.SnackbarLayout) && coordinatorLayout.doViewsOverlap(contentSwitcher, it)) {
                    f = Math.min(f, it.getTranslationY() - it.getHeight());
                }
            }
            // The factor is 1 minus the overlap share of the changed dependency's height. A 100 px
            // Snackbar at translation 40 gives f = -60 and f2 = 0.4, so a 150 px bar moves down 60
            // px. A fully shown Snackbar gives f2 = 0 and translation 0. With no overlap f2 is 1,
            // and the bar is pushed down by its full height.
            float f2 = 1.0f - (-f / dependency.getHeight());
            contentSwitcher.setTranslationY(((float) contentSwitcher.getHeight()) * f2);
            return false;
        }

        @Override
        public final void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            ContentSwitcher contentSwitcher = (ContentSwitcher) child;
            Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
            Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
            Intrinsics.checkParameterIsNotNull(target, "target");
            // Consumed deltas are used, so a scroll the content could not absorb neither hides nor
            // shows the bar.
            super.onNestedScroll(coordinatorLayout, contentSwitcher, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
            // A switcher hidden this way stays visible, so it can be shown again later.
            if (dyConsumed > 0 && contentSwitcher.getVisibility() == View.VISIBLE) {
                // A positive dyConsumed means the content moved toward its end, and the bar hides.
                // Only VISIBLE bars react, so a bar made gone by hide(true) is never brought back
                // here.
                contentSwitcher.hide(false);
            } else if (dyConsumed < 0 && contentSwitcher.getVisibility() == View.VISIBLE) {
                contentSwitcher.show();
            }
        }

        @Override
        public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
            ContentSwitcher contentSwitcher = (ContentSwitcher) child;
            Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
            Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
            Intrinsics.checkParameterIsNotNull(directTargetChild, "directTargetChild");
            Intrinsics.checkParameterIsNotNull(target, "target");
            // Only vertical nested scrolls are followed.
            return axes == View.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public final void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
            ContentSwitcher contentSwitcher = (ContentSwitcher) child;
            Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
            Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
            Intrinsics.checkParameterIsNotNull(target, "target");
            super.onStopNestedScroll(coordinatorLayout, contentSwitcher, target, type);
            // Brings back a bar that scrolling slid away, so a scroll-driven hide lasts only until
            // the scroll ends. hide(false) left it VISIBLE, which this check requires.
            if (contentSwitcher.getVisibility() == View.VISIBLE) {
                contentSwitcher.show();
            }
        }
    }
}
