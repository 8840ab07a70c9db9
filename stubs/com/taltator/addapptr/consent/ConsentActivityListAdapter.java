// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The rows of the SDK's consent screen: a switch for each purpose (the simple-consent purpose, id -1,
// among them), a line for each feature; a row's name opens its details.
package com.taltator.addapptr.consent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltator.addapptr.ConsentActivity;

import java.util.List;

public class ConsentActivityListAdapter extends BaseAdapter {

    private final ConsentActivity activity;
    private final List<?> elements;

    public ConsentActivityListAdapter(ConsentActivity activity, List<?> elements) {
        this.activity = activity;
        this.elements = elements;
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object element = elements.get(position);
        if (element instanceof Purpose) {
            final Purpose purpose = (Purpose) element;
            CheckBox row = new CheckBox(activity);
            row.setText(purpose.getName());
            row.setChecked(purpose.isEnabled());
            row.setOnCheckedChangeListener((button, checked) -> purpose.setEnabled(checked));
            row.setOnLongClickListener(v -> {
                if (purpose.getId() == -1) {
                    activity.showSimpleConsentDetailsDialog();
                } else {
                    activity.showPurposeDetailsDialog(purpose);
                }
                return true;
            });
            return row;
        }
        final Feature feature = (Feature) element;
        TextView row = new TextView(activity);
        row.setText(feature.getName());
        row.setOnClickListener(v -> activity.showFeatureDetailsDialog(feature));
        return row;
    }
}
