/*
 * Lists the stored boxes, opens an edit screen when a row is tapped and an add screen from the
 * options menu, and shows the message either screen returns in a snackbar. The adapter is made in
 * onCreate, the progress and empty views are bound in onViewCreated, and onActivityCreated
 * attaches the adapter, so all three exist by onStart. onStart fills the list from BoxStore and
 * registers a receiver that refills it on each "action_boxlist_change" broadcast until onStop
 * unregisters it.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.google.android.material.snackbar.Snackbar;

import com.taltator.addapptr.R;

import java.util.ArrayList;

import elleria.library.manager.BaseAccountManager;
import tv.zenbetix.library.customview.Progress;

/**
 * The user's boxes on a large screen: the list twin (a list with an add action) of the phone's
 * grid (BoxListFragment). The drawer's menu names both as the "box" section.
 */
public class BoxSplitListFragment extends ListFragment {
    /**
     * Shown while BoxStore has no list yet (null), hidden once one arrives in onStart or from the
     * broadcast.
     */
    private Progress progress;
    private BoxListAdapter adapter;
    private View emptyView;

    /**
     * Reloads from the store rather than reading data from the intent; the action check ignores
     * case.
     */
    private BroadcastReceiver boxListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_boxlist_change".equalsIgnoreCase(action)) {
                adapter.setBoxes(BoxStore.getBoxes(context.getApplicationContext()));
                progress.hide(true);
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    public static BoxSplitListFragment newInstance() {
        return new BoxSplitListFragment();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The result comes back to onActivityResult under the modify request code.
        startActivityForResult(BoxIntentFactory.createModifyBoxIntent(requireActivity(), adapter.getItem(position)), Constants.REQUEST_MODIFY_BOX.intValue());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = getListView();
        listView.setDivider(null);
        listView.setSelector(DrawableUtils.getDrawable(requireContext(), 2131232017));
        setListAdapter(this.adapter);
        // Only a connected account gets a hint, and its text depends on the stored count: two or
        // more boxes pick one string, fewer than two or no list yet pick the other.
        if (BaseAccountManager.getInstance().isConnected(requireContext())) {
            ArrayList<Box> boxes = BoxStore.getBoxes(requireContext());
            if (boxes != null) {
                showMessage(boxes.size() >= 2 ? 2131951621 : 2131951620, true);
            } else {
                showMessage(2131951620, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A snackbar appears only for a successful add or modify result carrying a "message"
        // extra, and only while attached, since requireContext and getListView need that.
        if (resultCode == Activity.RESULT_OK && ((requestCode == Constants.REQUEST_ADD_BOX.intValue() || requestCode == Constants.REQUEST_MODIFY_BOX.intValue()) && intent != null && intent.hasExtra("message") && isAdded())) {
            SnackbarHelper.showSnackbar(requireContext(), -1, getListView(), intent.getStringExtra("message"), Snackbar.LENGTH_SHORT);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Created here, before onActivityCreated hands it to the list and before onStart or the
        // receiver fill it.
        this.adapter = new BoxListAdapter(requireActivity());
        AnalyticsTracker.trackScreenFromResource(requireActivity(), 2131952342);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131689478, menu);
        MenuItem findItem = menu.findItem(R.id.action_add);
        if (findItem != null) {
            // The null check skips tinting if the inflated menu has no add item.
            findItem.setIcon(DrawableUtils.tint(findItem.getIcon(), ContextCompat.getColor(requireContext(), 2131099679)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131624094, viewGroup, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_add) {
            return super.onOptionsItemSelected(menuItem);
        }
        startActivityForResult(BoxIntentFactory.createAddBoxIntent(requireActivity()), Constants.REQUEST_ADD_BOX.intValue());
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        ArrayList<Box> boxes = BoxStore.getBoxes(requireContext());
        // A null list means the boxes are not loaded yet, so the progress shows and the empty view
        // stays hidden until the broadcast arrives; e.g. an empty loaded list shows the empty view
        // instead.
        if (boxes == null) {
            this.progress.show(true);
            this.emptyView.setVisibility(View.GONE);
        } else {
            adapter.setBoxes(boxes);
            this.progress.hide(true);
            this.emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
        // Must stay paired with the unregister in onStop so the receiver never runs on a stopped
        // fragment.
        BroadcastRegistrar.INSTANCE.registerReceiver(requireContext(), boxListReceiver, "action_boxlist_change");
    }

    @Override
    public void onStop() {
        BroadcastRegistrar.INSTANCE.unregisterReceiver(requireContext(), boxListReceiver);
        super.onStop();
    }

    /** A hint over the list (an info snackbar), for long when [longDuration]. */
    private void showMessage(int resId, boolean longDuration) {
        SnackbarHelper.showSnackbar(requireContext(), ViewStyles.INFO, getListView(), getString(resId),
                longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.progress = view.findViewById(R.id.progress);
        this.emptyView = view.findViewById(android.R.id.empty);
    }
}
