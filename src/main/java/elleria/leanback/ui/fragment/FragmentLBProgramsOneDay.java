/*
 * Shows the programs of one day in a three-column grid. onCreate reads a timestamp in seconds from
 * the intent, closes the activity when it is absent, sets the date title and analytics screen, and
 * installs an empty program adapter. onActivityCreated then starts loader 13372, whose
 * TvProgramsLoader is built from that timestamp. onLoadFinished fades out the host's progress
 * indicator, replaces the adapter contents with the loaded programs and destroys the loader.
 * Because onCreate runs before onActivityCreated, the timestamp and adapter are set before the
 * loader starts or delivers.
 */
package elleria.leanback.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.loader.app.LoaderManager;

import java.util.List;

import elleria.leanback.ui.activity.ActivityLBProgramsOneDay;
import elleria.library.model.gson.program.ProgramLite;

import androidx.core.app.ActivityOptionsCompat;
import unnamed.Analytics;
import unnamed.BaseBrowseFragment;
import androidx.loader.content.Loader;
import unnamed.DateFormatter;
import androidx.leanback.widget.ImageCardView;
import unnamed.AppIntents;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.ArrayObjectAdapter;
import unnamed.ProgramCardPresenter;
import unnamed.ProgramIntents;
import unnamed.TvProgramsLoader;
import androidx.leanback.widget.Row;
import unnamed.DateRangeFormatter;

public class FragmentLBProgramsOneDay extends BaseBrowseFragment
        implements LoaderManager.LoaderCallbacks<List<ProgramLite>> {

    /**
     * Seconds since the epoch; it is multiplied by 1000 wherever a millisecond value is needed.
     */
    private long timestamp;
    /**
     * Created once in setupRows and refilled on each load instead of being replaced.
     */
    private ArrayObjectAdapter adapter;

    @Override
    public void onLoadFinished(
            Loader<List<ProgramLite>> loader,
            List<ProgramLite> data) {
        FragmentActivity activity = getActivity();
        // The progress indicator is faded only when the host is the one-day activity.
        if (activity != null && activity instanceof ActivityLBProgramsOneDay) {
            ((ActivityLBProgramsOneDay) activity).fadeOutProgress();
        }
        // Clearing first makes each delivery replace the grid rather than append to it; null data
        // leaves the grid empty.
        adapter.clear();
        if (data != null) {
            adapter.addAll(0, data);
        }
        // Destroying after delivery means a later initLoader with this id builds a new
        // TvProgramsLoader.
        LoaderManager.getInstance(this).destroyLoader(13372);
    }

    @Override
    public void onLoaderReset(Loader<List<ProgramLite>> loader) {
    }

    @Override
    public Loader<List<ProgramLite>> onCreateLoader(int id, Bundle args) {
        // Relies on timestamp having been set in onCreate, which runs before onActivityCreated
        // starts the loader.
        return new TvProgramsLoader(getActivity(), timestamp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(13372, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra; the activity closes and nothing else in onCreate runs.
        timestamp = getActivity().getIntent().getLongExtra("extra_timestamp", -1);
        if (timestamp == -1) {
            getActivity().finish();
            return;
        }
        // The millisecond time, three label strings and a fallback date pattern go through
        // formatRange, and the result is shaped by formatTitle.
        setTitle(DateRangeFormatter.formatTitle(DateFormatter.formatRange(
            timestamp * 1000, getString(2131952088), getString(2131952082),
            getString(2131952083), "EEEE d MMMM")));

        // The analytics screen gets the day as a "dd-MM-yyyy" string built from the millisecond
        // value.
        Analytics.trackFormattedScreen(getActivity(), 2131952418,
                DateFormatter.format(timestamp * 1000L, "dd-MM-yyyy"));
        setupRows();
    }

    private void setupRows() {
        VerticalGridPresenter rowsPresenterSelector = new VerticalGridPresenter();
        rowsPresenterSelector.setNumberOfColumns(3);
        setPresenterSelector(rowsPresenterSelector);

        int cardWidth = getResources().getDimensionPixelSize(2131165625);
        int cardHeight = getResources().getDimensionPixelSize(2131165624);

        adapter = new ArrayObjectAdapter(new ProgramCardPresenter(getContext(), cardWidth, cardHeight, true));
        setAdapter(adapter);

        setOnItemViewClickedListener(new ItemClickListener());
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only program items carry a background image; focus on anything else clears it.
            if (item instanceof ProgramLite) {
                String url = ((ProgramLite) item).Image.exactSizeForJava(1920, 1080, "top");
                if (!TextUtils.isEmpty(url))
                    updateBackground(url);
                else clearBackground();
            } else clearBackground();
        }
    }

    private final class ItemClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof ProgramLite) {
                // The card's main image is the shared element for the transition into the program
                // screen.
                Bundle settings = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(), "animation_identifier_images").toBundle();
                startActivity(ProgramIntents.getProgramIntent(AppIntents.INSTANCE, getContext(), (ProgramLite) item), settings);
            }
        }
    }
}
