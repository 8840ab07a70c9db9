package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** The rows of the boxes' list (BoxListFragment2): a box's image and label. */
public class BoxListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final ArrayList<Box> boxes = new ArrayList<>();

    public BoxListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Puts the boxes in place of the current ones (none for a list not loaded yet). */
    public void setBoxes(ArrayList<Box> values) {
        boxes.clear();
        if (values != null) {
            boxes.addAll(values);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return boxes.size();
    }

    @Override
    public Box getItem(int position) {
        return boxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return boxes.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : inflater.inflate(R.layout.remote5_provider_item, parent, false);
        final Box box = boxes.get(position);
        ((TextView) view.findViewById(R.id.text_primary)).setText(box.label);
        ImageLoadingKt.loadUrl((ImageView) view.findViewById(R.id.image), box.image != null ? box.image.url : null);
        return view;
    }
}
