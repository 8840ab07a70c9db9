package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

/**
 * Binding for activity_contact: the contact subjects list under a toolbar, with a loading view.
 */
public final class ActivityContactBinding {

    private final LinearLayout rootView;

    public final ListView listView;

    public final ProgressBar progressBar;

    public final Toolbar toolbar;

    private ActivityContactBinding(LinearLayout rootView, ListView listView, ProgressBar progressBar, Toolbar toolbar) {
        this.rootView = rootView;
        this.listView = listView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityContactBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityContactBinding bind(View rootView) {
        return new ActivityContactBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.listView),
                rootView.findViewById(R.id.progressBar),
                rootView.findViewById(R.id.toolbar));
    }
}
