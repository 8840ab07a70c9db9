/*
 * View binding for a layout whose root is a FrameLayout containing a NestedScrollView, a
 * ProgressBar, a RecyclerView and an empty-state TextView. bind looks up each view by id in that
 * order and returns a binding only when all four are found. Otherwise it throws
 * NullPointerException naming the first missing id.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListBinding {

    private final FrameLayout rootView;

    public final NestedScrollView scrollView;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final TextView emptyView;

    private ScrollListBinding(FrameLayout rootView, NestedScrollView scrollView,
            ProgressBar progressBar, RecyclerView recyclerView,
            TextView emptyView) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    public static ScrollListBinding bind(View rootView) {
        // id always holds the last id looked up, so on failure it names the first missing view;
        // for example, if the RecyclerView is absent, id is still R.id.recyclerView when the error
        // is built.
        int id;
        id = R.id.scrollView;
        NestedScrollView scrollView = rootView.findViewById(id);
        if (scrollView != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    id = R.id.emptyView;
                    TextView emptyView = rootView.findViewById(id);
                    if (emptyView != null) {
                        // The root must be a FrameLayout, otherwise the cast throws
                        // ClassCastException.
                        return new ScrollListBinding((FrameLayout) rootView, scrollView, progressBar,
                                recyclerView, emptyView);
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if the id is unknown to the view's
        // resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
