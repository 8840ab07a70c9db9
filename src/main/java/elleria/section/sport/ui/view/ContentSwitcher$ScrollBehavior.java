package elleria.section.sport.ui.view;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ViewUtils;

/**
 * Moves the switcher out of the way of snackbars. It hides on scrolls that consume positive dy and
 * shows on negative dy or when a scroll stops.
 */
public final class ContentSwitcher$ScrollBehavior extends Behavior {
    public ContentSwitcher$ScrollBehavior() {
    }

    public ContentSwitcher$ScrollBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View view) {
        ContentSwitcher contentSwitcher = (ContentSwitcher) child;
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
        Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
        Intrinsics.checkParameterIsNotNull(view, "dependency");
        // Only snackbars are dependencies, and only while the switcher is visible.
        return ViewUtils.isVisible(contentSwitcher) && (view instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View view) {
        ContentSwitcher contentSwitcher = (ContentSwitcher) child;
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
        Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
        Intrinsics.checkParameterIsNotNull(view, "dependency");
        List<View> dependencies = coordinatorLayout.getDependencies((View) contentSwitcher);
        Intrinsics.checkExpressionValueIsNotNull(dependencies, "parent.getDependencies(contentSwitcher)");
        int size = dependencies.size();
        float f = 0.0f;
        // f ends as the most negative top offset among overlapping snackbars, or 0 if none
        // overlap.
        for (int index = 0; index < size; index++) {
            View it = dependencies.get(index);
            if ((it instanceof Snackbar.SnackbarLayout) && coordinatorLayout.doViewsOverlap((View) contentSwitcher, it)) {
                f = Math.min(f, it.getTranslationY() - it.getHeight());
            }
        }
        // Example: a snackbar 48 px high at translationY 0 gives f = -48 and f2 = 0, so the
        // switcher sits at 0. At translationY 24, f = -24 and f2 = 0.5, so the switcher is pushed
        // down half its height.
        float f2 = 1.0f - (-f / view.getHeight());
        contentSwitcher.setTranslationY(((float) contentSwitcher.getHeight()) * f2);
        return false;
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View view, int i, int i2, int i3, int i4, int i5) {
        ContentSwitcher contentSwitcher = (ContentSwitcher) child;
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
        Intrinsics.checkParameterIsNotNull(view, "target");
        super.onNestedScroll(coordinatorLayout, contentSwitcher, view, i, i2, i3, i4, i5);
        // 0 is VISIBLE. A switcher hidden this way stays visible, so it can be shown again later.
        if (i2 > 0 && contentSwitcher.getVisibility() == 0) {
            contentSwitcher.hide(false);
        } else if (i2 < 0 && contentSwitcher.getVisibility() == 0) {
            contentSwitcher.show();
        }
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View view, View view2, int i, int i2) {
        ContentSwitcher contentSwitcher = (ContentSwitcher) child;
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
        Intrinsics.checkParameterIsNotNull(view, "directTargetChild");
        Intrinsics.checkParameterIsNotNull(view2, "target");
        // Only vertical nested scrolls (axis 2) are followed.
        return i == 2;
    }

    @Override
    public final void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View view, int i) {
        ContentSwitcher contentSwitcher = (ContentSwitcher) child;
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(contentSwitcher, "child");
        Intrinsics.checkParameterIsNotNull(view, "target");
        super.onStopNestedScroll(coordinatorLayout, contentSwitcher, view, i);
        // Whenever a scroll ends, a visible switcher is brought back.
        if (contentSwitcher.getVisibility() == 0) {
            contentSwitcher.show();
        }
    }
}
