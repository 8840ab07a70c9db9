/*
 * Shows a list handed over in the launching activity's intent as a three-column grid of cards.
 * onCreate reads the list and title from intent extras, closes the activity when the list is
 * missing or empty, logs one of two analytics screens depending on the first item's type, and then
 * calls setupRows. setupRows picks one card presenter from that first item, fills a single adapter
 * with every entry, and attaches the listeners. Focusing a card swaps the background for a
 * 1920x1080 image of that item, and clicking a card opens its program or video screen.
 */
package elleria.leanback.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import java.util.List;

import elleria.library.model.gson.program.ProgramLite;
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper;

import unnamed.BaseBrowseFragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.ImageCardView;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.Analytics;
import unnamed.AppIntents;
import androidx.leanback.widget.ArrayObjectAdapter;
import unnamed.ProgramCardPresenter;
import unnamed.ProgramIntents;
import androidx.leanback.widget.Row;
import unnamed.VideoCardPresenter;

public class FragmentLBFullList extends BaseBrowseFragment {

    /**
     * One presenter, chosen from firstItem, is used for every entry, so the list is expected to
     * hold a single item type.
     */
    private List<?> items;

    private Object firstItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = getActivity().getIntent().getParcelableArrayListExtra("extra_list");
        String title = getActivity().getIntent().getStringExtra("extra_title");
        // Returning right after finish keeps setupRows and items.get(0) from running; on an empty
        // list get(0) would throw.
        if (items == null || items.isEmpty()) {
            getActivity().finish();
            return;
        }
        setTitle(title);
        firstItem = items.get(0);
        // Only two analytics screens exist: one for program lists and one for everything else,
        // including video lists.
        if (firstItem instanceof ProgramLite)
            Analytics.trackFormattedScreen(getActivity(), 2131952417, title);
        else Analytics.trackFormattedScreen(getActivity(), 2131952421, title);
        setupRows();
    }

    private void setupRows() {
        VerticalGridPresenter rowsPresenterSelector = new VerticalGridPresenter();
        // Cards are laid out three per row, so a 7-item list fills two full rows and puts one card
        // on a third.
        rowsPresenterSelector.setNumberOfColumns(3);
        setPresenterSelector(rowsPresenterSelector);

        ArrayObjectAdapter rowsAdapter = null;
        int cardWidth = getResources().getDimensionPixelSize(2131165625);
        int cardHeight = getResources().getDimensionPixelSize(2131165624);
        // The card type is chosen from the first item of the list
        if (firstItem instanceof ProgramLite) {
            rowsAdapter = new ArrayObjectAdapter(new ProgramCardPresenter(getContext(), cardWidth, cardHeight, true));
        } else if (firstItem instanceof VideoCategoriesWrapper.ItemVideo) {
            rowsAdapter = new ArrayObjectAdapter(new VideoCardPresenter(getContext(), cardWidth, cardHeight, true));
        }
        // When the first item is neither a program nor a video, no presenter is chosen,
        // rowsAdapter stays null and nothing is added.
        if (rowsAdapter != null)
            rowsAdapter.addAll(0, items);
        setAdapter(rowsAdapter);

        setOnItemViewClickedListener(new ItemClickListener());
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            // url stays null for any other item type, and TextUtils.isEmpty treats null and ""
            // alike, so both cases fall through to clearBackground.
            String url = null;
            if (item instanceof ProgramLite) {
                url = ((ProgramLite) item).Image.exactSizeForJava(1920, 1080, "top");
            } else if (item instanceof VideoCategoriesWrapper.ItemVideo) {
                url = ((VideoCategoriesWrapper.ItemVideo) item).getThumbnail().exactSizeForJava(1920, 1080, "top");
            }
            if (!TextUtils.isEmpty(url))
                updateBackground(url);
            else clearBackground();
        }
    }

    private final class ItemClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof ProgramLite) {
                // The card's main image is passed with the transition name so the program screen
                // can animate it in; the cast relies on the program presenter producing
                // ImageCardView views.
                Bundle settings = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(), "animation_identifier_images").toBundle();
                startActivity(ProgramIntents.getProgramIntent(AppIntents.INSTANCE, getContext(), (ProgramLite) item), settings);
            } else if (item instanceof VideoCategoriesWrapper.ItemVideo) {
                // Videos open without a shared-element transition and are converted to the lite
                // form the intent builder takes.
                startActivity(ProgramIntents.getVideoIntent(AppIntents.INSTANCE, getContext(),
                        ((VideoCategoriesWrapper.ItemVideo) item).convertToVideoLite()));
            }
        }
    }
}
