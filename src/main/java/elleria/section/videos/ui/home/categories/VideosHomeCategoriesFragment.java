/*
 * Builds a horizontal strip of video categories. onCreateView inflates the layout and puts a
 * VideoCategoriesAdapter on a horizontal RecyclerView, with this fragment as the adapter's click
 * listener and half-spacing between items. It also sets the section title and hides the "see all"
 * view. A tapped category comes back through onItemClick, which starts that category's screen
 * using an intent from VideoNavigator.
 */
package elleria.section.videos.ui.home.categories;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elleria.R;
import elleria.section.videos.library.model.VideoCategory;
import elleria.ui.view.recyclerview.TouchableRecyclerView;

import unnamed.BaseFragment;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.SpacingItemDecoration;
import unnamed.VideoCategoriesAdapter;
import unnamed.VideoNavigator;
import unnamed.ViewUtils;
import unnamed.wy;

public final class VideosHomeCategoriesFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Public and assigned only in onCreateView, so it is null until the view exists and is
     * replaced each time a new view is built.
     */
    public VideoCategoriesAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_home_categories, container, false);
        Context context = inflater.getContext();
        VideoCategoriesAdapter adapter = new VideoCategoriesAdapter(context);
        adapter.setOnItemClickListener(this);
        this.adapter = adapter;
        TouchableRecyclerView recyclerView = (TouchableRecyclerView) view.findViewById(R.id.recyclerView);
        VideoCategoriesAdapter adapterChannels = this.adapter;
        recyclerView.setAdapter(adapterChannels);
        Context context2 = inflater.getContext();
        // The false flag keeps items in normal order rather than reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context2, LinearLayoutManager.HORIZONTAL, false));
        int spacingPixelHalf = recyclerView.getResources().getDimensionPixelSize(R.dimen.spacing_half);
        // Each gap uses the spacing_half dimension, which getDimensionPixelSize turns into whole
        // pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingPixelHalf));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.home_category_title));
        TextView textViewSeeAll = (TextView) view.findViewById(R.id.see_all);
        ViewUtils.hide(textViewSeeAll);
        return view;
    }

    @Override
    public final void onItemClick(Object data, Object extras) {
        VideoCategory category = (VideoCategory) data;
        // A null item is ignored, so nothing opens. An object that is not a VideoCategory would
        // already fail the cast above.
        if (category != null) {
            Navigator host = Navigator.INSTANCE;
            wy activity = requireActivity();
            // The intent carries the category's id and title. VideoNavigator builds it from the
            // Navigator singleton and the host activity.
            startActivity(VideoNavigator.getCategoryIntent(host, (Context) activity, category.getId(), category.getTitle()));
        }
    }
}
