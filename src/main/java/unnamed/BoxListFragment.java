/*
 * Shows the stored boxes in a grid with one trailing add entry, and refreshes it both in onResume
 * and on a box-list broadcast. Tapping a box opens its edit screen for a result, and tapping the
 * trailing entry opens the add screen. A successful add or edit result shows the returned message
 * in a snackbar. While the list is still null, a progress view stays visible.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.material.snackbar.Snackbar;
import com.taltator.addapptr.R;

import java.util.ArrayList;

import tv.zenbetix.library.customview.Progress;

public class BoxListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private BoxGridAdapter adapter;
    private GridView gridView;
    private Progress progress;

    /**
     * Registered in onStart and removed in onStop, so broadcasts refresh the grid only while the
     * fragment is started.
     */
    private BroadcastReceiver boxListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_boxlist_change".equalsIgnoreCase(intent.getAction())) {

                // A null list leaves the grid and progress view as they are.
                ArrayList<?> boxList = BoxStore.getBoxes(BoxListFragment.this.getAppContext());

                if (boxList != null) {

                    ArrayList<Object> list = new ArrayList<Object>(boxList);
                    // The string is not a Box, so onItemClick treats it as the add entry.
                    list.add("new box");

                    BoxListFragment.this.adapter.setItems(list, true);
                    BoxListFragment.this.progress.hide(true);
                }

            }
        }
    };

    public static BoxListFragment newInstance() {
        return new BoxListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView set gridView; the adapter comes from onCreate.
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results from the add or edit request show the returned message; every
        // other result goes to super.
        if ((resultCode == Activity.RESULT_OK) && ((requestCode == Constants.REQUEST_ADD_BOX.intValue()) || (requestCode == Constants.REQUEST_EDIT_BOX.intValue()))) {

            // The message extra is optional, and nothing is shown without it.
            if ((data != null) && (data.hasExtra("message"))) {
                showInfoMessage(gridView, data.getStringExtra("message"), Snackbar.LENGTH_SHORT);
            }

        } else {

            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        adapter = new BoxGridAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View v = inflater.inflate(2131624093, viewGroup, false);

        gridView = v.findViewById(android.R.id.list);
        progress = v.findViewById(R.id.progress);

        return v;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Object item = adapter.getItem(position);

        // Any non-Box item, here only the trailing string, starts the add flow.
        if ((item instanceof Box)) {

            Intent modifyBoxIntent = BoxIntentFactory.createModifyBoxIntent(getActivity(), Box.class.cast(item));
            startActivityForResult(modifyBoxIntent, Constants.REQUEST_EDIT_BOX.intValue());

        } else {

            Intent addBoxIntent = BoxIntentFactory.createAddBoxIntent(getActivity());
            startActivityForResult(addBoxIntent, Constants.REQUEST_ADD_BOX.intValue());

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ArrayList<?> boxList = BoxStore.getBoxes(getAppContext());

        // Null means the boxes are not loaded yet; the progress view shows until the receiver
        // fills the grid.
        if (boxList != null) {

            ArrayList<Object> list = new ArrayList<Object>(boxList);
            list.add("new box");

            adapter.setItems(list, true);
            progress.hide(true);

            if (!ConnectivityUtils.isConnected(getAppContext())) {
                int res = 2131951620;

                // Subtracting one leaves out the add entry, so three boxes give 4 - 1 = 3 ≥ 2 and
                // the second hint is used.
                if (list.size() - 1 >= 2) {
                    res = 2131951621;
                }

                showHint(res, true);
            }

        } else {

            progress.show(true);

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        BroadcastRegistrar.INSTANCE.registerReceiver(requireContext(), boxListReceiver, "action_boxlist_change");

    }

    @Override
    public void onStop() {

        // Runs before super.onStop and pairs with the registration in onStart.
        BroadcastRegistrar.INSTANCE.unregisterReceiver(requireContext(), boxListReceiver);

        super.onStop();
    }

    @Override
    public boolean shouldRefresh() {
        // Logs the screen each time, then always asks for a refresh.
        Analytics.trackScreenFromResource(requireActivity(), 2131952342);
        return true;
    }

}
