/*
 * Holds typed references to the views of a layout with a container, a content view, a circular
 * progress indicator and a toolbar under a CoordinatorLayout root. inflate builds the layout and
 * passes its root to bind, which finds each view by ID and builds the binding. If any view is
 * missing, bind throws an exception naming the first missing ID. The fields are final and set once
 * in the private constructor, so a binding always refers to one inflated layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressToolbarBinding {
  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final FrameLayout container;

  @NonNull public final View contentView;

  @NonNull public final CircularProgressIndicator progressIndicator;

  @NonNull public final MaterialToolbar toolbar;

  /**
   * rootLayout is the root view cast again and is not stored separately.
   */
  private ProgressToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull View contentView,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull CoordinatorLayout rootLayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.contentView = contentView;
    this.progressIndicator = progressIndicator;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root itself afterwards, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fx_activity_progress_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out of this block when the view is absent, so the code
    // after the block knows which ID failed; the checks run in order, so only the first missing
    // view is reported.
    missingId: {
      id = R.id.container;
      FrameLayout container = (FrameLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contentView;
      View contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = (CircularProgressIndicator) rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The root itself must be a CoordinatorLayout, or this cast throws ClassCastException.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ProgressToolbarBinding((CoordinatorLayout) rootView, container, contentView,
          progressIndicator, rootLayout, toolbar);
    }
    // getResourceName gives the full resource name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
