package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Binding for activity_form: the contact form (header, subject, author's email, message) and the
 * panel shown while it is sent.
 */
public final class ActivityFormBinding {

    private final LinearLayout rootView;

    public final EditText author;

    public final EditText content;

    public final FrameLayout frameProgress;

    public final TextView header;

    public final EditText subject;

    public final Toolbar toolbar;

    private ActivityFormBinding(LinearLayout rootView, EditText author, EditText content, FrameLayout frameProgress,
                                TextView header, EditText subject, Toolbar toolbar) {
        this.rootView = rootView;
        this.author = author;
        this.content = content;
        this.frameProgress = frameProgress;
        this.header = header;
        this.subject = subject;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFormBinding bind(View rootView) {
        return new ActivityFormBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.author),
                rootView.findViewById(R.id.content),
                rootView.findViewById(R.id.frame_progress),
                rootView.findViewById(R.id.header),
                rootView.findViewById(R.id.subject),
                rootView.findViewById(R.id.toolbar));
    }
}
