package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

/** The rows of the boxes' list (BoxSplitListFragment): a box's image and label, as the grid's box cells. */
public class BoxListAdapter extends BoxGridAdapter {

    public BoxListAdapter(Context context) {
        super(context);
    }

    /** Puts the boxes in place of the current ones (none for a list not loaded yet). */
    public void setBoxes(ArrayList<Box> values) {
        setItems(values != null ? values : Collections.emptyList(), true);
    }

    @Override
    public Box getItem(int position) {
        return (Box) super.getItem(position);
    }
}
