package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Binding for list_item_box. Every child view is required, so all fields are non-null once bind
 * succeeds.
 */
public final class ListItemBoxBinding {

    public final CheckBox checkBox;

    public final FrameLayout frameLayout;

    public final ImageView imageView;

    public final LinearLayoutCompat leftContainer;

    public final LinearLayoutCompat rightContainer;

    private final LinearLayoutCompat rootView;

    public final RecyclerView recyclerView;

    public final SwitchMaterial switchView;

    public final TextView detailText;

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * Argument order matters. Several arguments share a type, so swapping two would compile and
     * silently bind the wrong views.
     */
    private ListItemBoxBinding(LinearLayoutCompat linearLayoutCompat,
    CheckBox checkBox,
    FrameLayout frameLayout,
    LinearLayoutCompat linearLayoutCompat1,
    LinearLayoutCompat linearLayoutCompat2,
    ImageView imageView,
    RecyclerView recyclerView,
    SwitchMaterial switchMaterial,
    TextView textView,
    TextView textView1,
    TextView textView2) {

        this.rootView = linearLayoutCompat;
        this.checkBox = checkBox;
        this.frameLayout = frameLayout;
        this.leftContainer = linearLayoutCompat1;
        this.rightContainer = linearLayoutCompat2;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.switchView = switchMaterial;
        this.titleText = textView;
        this.subtitleText = textView1;
        this.detailText = textView2;

    }

    /**
     * Looks up each child in a fixed order and stops at the first one that is missing. The root
     * must be a LinearLayoutCompat, or the cast below throws ClassCastException.
     */
    public static ListItemBoxBinding bind(View paramView) {

        // i always holds the ID currently being looked up, so the failure message can name it.
        int i = R.id.checkBox;

        CheckBox checkBox = paramView.findViewById(i);

        if (checkBox != null) {

            i = R.id.imageContainer;

            FrameLayout frameLayout = paramView.findViewById(i);

            if (frameLayout != null) {

                i = R.id.leftContainer;

                LinearLayoutCompat linearLayoutCompat1 = paramView.findViewById(i);

                if (linearLayoutCompat1 != null) {

                    i = R.id.rightContainer;

                    LinearLayoutCompat linearLayoutCompat2 = paramView.findViewById(i);

                    if (linearLayoutCompat2 != null) {

                        i = R.id.imageView;

                        ImageView imageView = paramView.findViewById(i);

                        if (imageView != null) {

                            i = R.id.recyclerView;

                            RecyclerView recyclerView = paramView.findViewById(i);

                            if (recyclerView != null) {

                                i = R.id.switchView;

                                SwitchMaterial switchMaterial = paramView.findViewById(i);

                                if (switchMaterial != null) {

                                    i = R.id.titleText;

                                    TextView textView1 = paramView.findViewById(i);

                                    if (textView1 != null) {

                                        i = R.id.subtitleText;

                                        TextView textView2 = paramView.findViewById(i);

                                        if (textView2 != null) {

                                            i = R.id.detailText;

                                            TextView textView3 = paramView.findViewById(i);

                                            if (textView3 != null) {

                                                // At this point all ten children were found.
                                                return new ListItemBoxBinding((LinearLayoutCompat) paramView, checkBox, frameLayout, linearLayoutCompat1, linearLayoutCompat2, imageView, recyclerView, switchMaterial, textView1, textView2, textView3);

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        // Reached only after a lookup returned null; i is still that view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(paramView.getResources().getResourceName(i)));
    }

    /**
     * The parent is passed for layout params but not attached during inflation. The view is added
     * manually only when the flag is true, and viewGroup must then be non-null.
     */
    public static ListItemBoxBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean paramBoolean) {

        View view = layoutInflater.inflate(R.layout.list_item_box, viewGroup, false);

        if (paramBoolean)

            viewGroup.addView(view);

        return bind(view);
    }

    public LinearLayoutCompat getRoot() {

        return rootView;

    }

}
