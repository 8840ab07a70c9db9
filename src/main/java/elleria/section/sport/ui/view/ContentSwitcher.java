package elleria.section.sport.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout.AttachedBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior;
import androidx.core.content.res.ResourcesCompat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import unnamed.ContentSwitcherCompanion;
import unnamed.R;

/**
 * A vertical strip holding a row of equal-width text tabs. To hide, it slides down by its own
 * height; to show, it slides back to 0.
 */
public final class ContentSwitcher extends LinearLayout implements AttachedBehavior {
    public static final ContentSwitcherCompanion Companion = new ContentSwitcherCompanion((byte) 0);
    public final LinearLayout container;
    // True while the show animation is running.
    boolean showing;
    // True while the hide animation is running.
    boolean hiding = false;
    private ColorStateList textColor;
    private float textSize;

    public ContentSwitcher(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, (byte) 0);
    }
    private ContentSwitcher(Context context, AttributeSet attributeSet, byte b) {
        super(context, attributeSet, 0);

        setOrientation(VERTICAL);
        container = new LinearLayout(context);
        // 16 is vertical centering.
        container.setGravity(16);

        Resources.Theme theme;
        // With no context or theme no attributes are read, and height falls back to wrap_content.
        TypedArray obtainStyledAttributes = context != null && (theme = context.getTheme()) != null ? theme.obtainStyledAttributes(attributeSet, R.styleable.ContentSwitcher, 0, 0) : null;
        int height;
        if (obtainStyledAttributes != null) {
            TypedArray a = obtainStyledAttributes;
            height = a.getDimensionPixelSize(3, ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable background = a.getDrawable(2);
            ColorStateList textColor = a.getColorStateList(1);
            // When no color is given, tabs keep their default text color.
            if (textColor != null) {
                this.textColor = textColor;
            }
            Resources resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            // The default is 13dp in pixels, truncated to a whole number. For example, at density
            // 3.0 this is 39 px.
            this.textSize = (int) a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(1, 13.0f, resources.getDisplayMetrics()));

            container.setBackground(background);

            // Recycled only after the last attribute read.
            a.recycle();
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The height from the attributes applies to the inner row, not to this view.
        addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Animates back to translationY 0 over 300 ms. Calls made while already showing are ignored.
     */
    public final void show() {
        if (showing) {
            return;
        }
        // Cancelling skips the hide end action, so hiding must be cleared here or later hide calls
        // would be ignored.
        if (hiding) {
            ViewPropertyAnimator animate = animate();
            if (animate != null) {
                animate.cancel();
            }
            hiding = false;
        }
        showing = true;
        animate().setDuration(300).translationY(0f).withEndAction(new ContentSwitcher$ShowEndAction(this)).setInterpolator(new AccelerateInterpolator()).start();
    }

    public final void addTab(String title, String tag, View.OnClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        TextViewFont textViewFont = new TextViewFont(getContext());
        textViewFont.setTypeface(ResourcesCompat.getFont(getContext(), 2131296260));
        textViewFont.setText(title);
        // 17 centers the text both ways.
        textViewFont.setGravity(17);
        ColorStateList colorStateList = this.textColor;
        if (colorStateList != null) {
            textViewFont.setTextColor(colorStateList);
        }
        float f = textSize;
        // Unit 0 is pixels, matching the pixel size read from the attributes.
        textViewFont.setTextSize(0, f);
        // setItemSelected matches tabs by this tag.
        textViewFont.setTag(tag);
        textViewFont.setOnClickListener(new ContentSwitcher$TagClickListener(this, onClickListener, tag));
        // Width 0 with weight 1 gives every tab an equal share of the row.
        container.addView(textViewFont, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Slides down by its own height over 100 ms. With goneOnEnd, the view is also set gone when
     * the animation finishes.
     */
    public final void hide(boolean goneOnEnd) {
        if (hiding) {
            return;
        }
        // Cancelling skips the show end action, so showing is cleared here.
        if (showing) {
            ViewPropertyAnimator animate = animate();
            if (animate != null) {
                animate.cancel();
            }
            showing = false;
        }
        hiding = true;
        // Before layout the height is 0, so nothing moves.
        animate().setDuration(100).translationY(getHeight()).setInterpolator(new AccelerateInterpolator()).withEndAction(new ContentSwitcher$HideEndAction(this, goneOnEnd)).start();
    }

    @Override
    public final Behavior<?> getBehavior() {
        // A new behavior instance is returned on each call.
        return new ContentSwitcher$ScrollBehavior();
    }

    /**
     * Activates every tab whose tag equals the given one and deactivates all others. Each child
     * needs a non-null tag.
     */
    public final void setItemSelected(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Iterable<Integer> indices = (Iterable) new IntRange(0, container.getChildCount() - 1);
        Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator<Integer> iterator = indices.iterator();
        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            collection.add(container.getChildAt(index));
        }
        for (View it : (List<View>) collection) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            it.setActivated(tag.contentEquals(it.getTag().toString()));
        }
    }
}
