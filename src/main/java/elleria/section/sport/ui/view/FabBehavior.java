/*
 * Lifts a FloatingActionButton above a ContentSwitcher sibling in a CoordinatorLayout so that the
 * button follows the bar as it slides. layoutDependsOn ties the button to ContentSwitcher views
 * only while the button is visible and otherwise defers to the default button behavior. The lift
 * is recomputed at each layout pass from the first ContentSwitcher dependency, and again whenever
 * a ContentSwitcher dependency changes. Both paths share updateTranslation.
 */
package elleria.section.sport.ui.view;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ViewUtils;

public final class FabBehavior extends FloatingActionButton.Behavior {
    public FabBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Keeps the button above the content switcher while the switcher is visible.
    private static void updateTranslation(FloatingActionButton floatingActionButton, View dependency) {
        // The lift is the bar's height minus how far it has slid down. For a 120 px bar,
        // translation 0 gives -120, translation 80 gives -40 and translation 120, fully hidden,
        // gives 0.
        if (ViewUtils.isVisible(dependency)) {
            floatingActionButton.setTranslationY((-((float) dependency.getHeight())) + dependency.getTranslationY());
        } else {
            // A bar that ViewUtils.isVisible does not report as visible leaves the button at its
            // laid-out position.
            floatingActionButton.setTranslationY(0.0f);
        }
    }

    @Override
    public final boolean onLayoutChild(CoordinatorLayout coordinatorLayout, FloatingActionButton floatingActionButton, int layoutDirection) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
        Intrinsics.checkParameterIsNotNull(floatingActionButton, "child");
        List<View> dependencies = coordinatorLayout.getDependencies(floatingActionButton);
        Intrinsics.checkExpressionValueIsNotNull(dependencies, "parent.getDependencies(child)");
        int size = dependencies.size();
        // Only the first ContentSwitcher among the dependencies sets the lift, and any others are
        // ignored.
        for (int index = 0; index < size; index++) {
            View dependency = dependencies.get(index);
            if (dependency instanceof ContentSwitcher) {
                updateTranslation(floatingActionButton, dependency);
                break;
            }
        }
        // The default layout still runs after the translation is set, so the button's own
        // positioning is unchanged.
        return super.onLayoutChild(coordinatorLayout, floatingActionButton, layoutDirection);
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, FloatingActionButton floatingActionButton, View dependency) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
        Intrinsics.checkParameterIsNotNull(floatingActionButton, "child");
        Intrinsics.checkParameterIsNotNull(dependency, "dependency");
        if (dependency instanceof ContentSwitcher) {
            updateTranslation(floatingActionButton, dependency);
        }
        // Returning false reports to CoordinatorLayout that the button's size and position are
        // unchanged, even though its translation may have changed.
        return false;
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, FloatingActionButton view, View dependency) {
        FloatingActionButton floatingActionButton = view;
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
        Intrinsics.checkParameterIsNotNull(floatingActionButton, "child");
        Intrinsics.checkParameterIsNotNull(dependency, "dependency");
        // A hidden button gets no ContentSwitcher dependency, so its translation is not updated
        // until it becomes visible and the dependencies are rebuilt.
        if ((dependency instanceof ContentSwitcher) && ViewUtils.isVisible(floatingActionButton)) {
            return true;
        }
        return super.layoutDependsOn(coordinatorLayout, floatingActionButton, dependency);
    }

}
