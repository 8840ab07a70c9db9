/*
 * Holds typed references to the views of the list_item_box layout. bind looks up each required
 * child of a given root by ID and throws if any is absent. inflate creates the layout and can
 * attach it to a parent before binding it.
 */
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

public final class ListItemBoxBinding {

    public final CheckBox checkBox;

    public final FrameLayout frameLayout;

    public final ImageView imageView;

    public final LinearLayoutCompat leftContainer;

    public final LinearLayoutCompat rightContainer;

    /**
     * bind casts its argument to LinearLayoutCompat, so a root of another type fails with
     * ClassCastException.
     */
    private final LinearLayoutCompat rootView;

    public final RecyclerView recyclerView;

    public final SwitchMaterial switchView;

    public final TextView detailText;

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * The parameters follow a different order from the fields: the first container is left, the
     * second right, and the three TextViews are title, subtitle and detail.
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
     * Looks up all ten child views, returns a binding only if every one exists, and otherwise
     * throws NullPointerException naming the first missing ID.
     */
    public static ListItemBoxBinding bind(View rootView) {

        // id always holds the ID currently being looked up, so the failure message can name it.
        int id = R.id.checkBox;

        CheckBox checkBox = rootView.findViewById(id);

        // Each lookup runs only after the previous one found its view, so the order of checks sets
        // which ID is reported.
        if (checkBox != null) {

            id = R.id.imageContainer;

            FrameLayout frameLayout = rootView.findViewById(id);

            if (frameLayout != null) {

                id = R.id.leftContainer;

                LinearLayoutCompat linearLayoutCompat1 = rootView.findViewById(id);

                if (linearLayoutCompat1 != null) {

                    id = R.id.rightContainer;

                    LinearLayoutCompat linearLayoutCompat2 = rootView.findViewById(id);

                    if (linearLayoutCompat2 != null) {

                        id = R.id.imageView;

                        ImageView imageView = rootView.findViewById(id);

                        if (imageView != null) {

                            id = R.id.recyclerView;

                            RecyclerView recyclerView = rootView.findViewById(id);

                            if (recyclerView != null) {

                                id = R.id.switchView;

                                SwitchMaterial switchMaterial = rootView.findViewById(id);

                                if (switchMaterial != null) {

                                    id = R.id.titleText;

                                    TextView textView1 = rootView.findViewById(id);

                                    if (textView1 != null) {

                                        id = R.id.subtitleText;

                                        TextView textView2 = rootView.findViewById(id);

                                        if (textView2 != null) {

                                            id = R.id.detailText;

                                            TextView textView3 = rootView.findViewById(id);

                                            if (textView3 != null) {

                                                // The three TextViews go in as title, subtitle and
                                                // detail, matching the constructor's order.
                                                return new ListItemBoxBinding((LinearLayoutCompat) rootView, checkBox, frameLayout, linearLayoutCompat1, linearLayoutCompat2, imageView, recyclerView, switchMaterial, textView1, textView2, textView3);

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

        // Reached only after a lookup returned null; id is still that view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ListItemBoxBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {

        // Inflating with attachToRoot false lets the parent supply layout params only, so addView
        // below attaches it explicitly; attaching needs a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.list_item_box, viewGroup, false);

        if (attachToParent)

            viewGroup.addView(view);

        return bind(view);
    }

    /**
     * Returns the root that bind received, cast to LinearLayoutCompat.
     */
    public LinearLayoutCompat getRoot() {

        return rootView;

    }

}
