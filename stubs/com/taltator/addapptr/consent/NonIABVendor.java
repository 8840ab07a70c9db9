// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The partners outside the IAB list: the stand-in knows none.
package com.taltator.addapptr.consent;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class NonIABVendor {

    public static class ListAdapter extends ArrayAdapter<String> {
        public ListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        }
    }
}
