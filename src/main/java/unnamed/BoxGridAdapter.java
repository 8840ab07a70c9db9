package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the boxes' grid (BoxListFragment): a box shows its image and label; any other item
 * (the trailing "new box" entry) is the add cell.
 */
public class BoxGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final ArrayList<Object> items = new ArrayList<>();

    public BoxGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Puts the items in place of the current ones; the grid redraws when [notify]. */
    public void setItems(List<?> values, boolean notify) {
        items.clear();
        items.addAll(values);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        final Object item = items.get(position);
        return item instanceof Box ? ((Box) item).id : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : inflater.inflate(R.layout.remote5_provider_item, parent, false);
        final TextView label = view.findViewById(R.id.text_primary);
        final ImageView image = view.findViewById(R.id.image);
        final Object item = items.get(position);
        if (item instanceof Box) {
            final Box box = (Box) item;
            label.setText(box.label);
            ImageLoadingKt.loadUrl(image, box.image != null ? box.image.url : null);
        } else {
            label.setText(R.string.box_list_add);
            image.setImageDrawable(null);
        }
        return view;
    }
}
