package elleria.leanback.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.leanback.widget.a0;
import androidx.leanback.widget.f0;
import androidx.leanback.widget.l0;
import androidx.leanback.widget.y;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import elleria.library.api.APIPrismaService;
import elleria.library.model.gson.program.ProgramLite;
import elleria.section.news.library.model.NewsLite;
import elleria.section.star.library.model.PersonDetail;

import unnamed.Analytics;
import unnamed.IntentFactory3;
import unnamed.RequestHelper;
import unnamed.Resource2;
import unnamed.Call2;
import unnamed.SnackbarHelper;
import unnamed.ItemClickHandler;
import unnamed.SearchResult;
import unnamed.ProgramCardView;
import unnamed.BrowseRow;
import unnamed.ProgramIntents;
import unnamed.StringUtils;
import unnamed.ProgramCardPresenter;
import unnamed.TransitionOptionsHelper;
import unnamed.AdapterRow;
import unnamed.RowHeader;
import unnamed.ItemArrayAdapter;

/**
 * Leanback search screen: each query change is debounced, then one search request fills rows of
 * programs grouped by broadcast day.
 */
public class FragmentLBSearch extends androidx.leanback.app.j
        implements androidx.leanback.app.j.i {

    private final Handler handler = new Handler();
    private final Runnable searchRunnable = FragmentLBSearch.this::executeSearch;
    private ItemArrayAdapter rowsAdapter;
    private String searchQuery;

    // Debounces query input: the search runs one second after the last change
    private void scheduleSearch(final String query) {
        // Any pending search is cancelled first, so an empty or "nil" query still stops a search
        // scheduled by earlier input.
        handler.removeCallbacks(searchRunnable);
        if (!(TextUtils.isEmpty(query) || query.equals("nil"))) {
            searchQuery = query;
            handler.postDelayed(searchRunnable, 1_000);
        }
    }

    private void loadSearchResults() {
        AsyncTask<String, Void, ArrayList<AdapterRow>> task = new AsyncTask<String, Void, ArrayList<AdapterRow>>() {
            // Captured when the task is built, so later typing cannot change the query this task
            // sends.
            private final String searchText = searchQuery;

            @Override
            protected ArrayList<AdapterRow> doInBackground(String... params) {
                String projectionPlaying = ProgramLite.getProjection(getContext());
                String projectionNews = NewsLite.getProjection(getContext());
                String projectionStar = PersonDetail.getProjectionSimple(getContext());
                // The three projections are merged through one format string resource into a
                // single request projection.
                String projection = getString(2131953011, projectionPlaying, projectionNews, projectionStar);
                APIPrismaService service = SnackbarHelper.resolveDependency(getContext(), APIPrismaService.class);
                Call2<Resource2<SearchResult>> call = service.getSearchResult(projection, searchText);

                ArrayList<AdapterRow> rows = new ArrayList<>();

                // Blocking call, made only from doInBackground. On failure the list stays empty,
                // so the screen ends up with no rows.
                Resource2<SearchResult> result = RequestHelper.executeCall(getContext(), call);
                if (result.isSuccess()) {
                    Calendar calendar = Calendar.getInstance();

                    // Programs grouped by day of year, in ascending order
                    Map<Integer, ArrayList<ProgramLite>> map = new TreeMap<>();
                    for (ProgramLite programLite : result.getData().programs) {
                        calendar.setTimeInMillis(1_000L * programLite.Timestamp);
                        // Day of year in the device time zone, from 1 to 366; the TreeMap sorts
                        // these keys numerically.
                        int key = calendar.get(Calendar.DAY_OF_YEAR);
                        ArrayList<ProgramLite> programs;
                        if (!map.containsKey(key)) {
                            programs = new ArrayList<>();
                            map.put(key, programs);
                        } else {
                            programs = map.get(key);
                        }
                        programs.add(programLite);
                    }

                    int width = getResources().getDimensionPixelSize(2131165625);
                    int height = getResources().getDimensionPixelSize(2131165624);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                    for (Map.Entry<Integer, ArrayList<ProgramLite>> programs : map.entrySet()) {
                        Integer d = programs.getKey();
                        ArrayList<ProgramLite> programsDay = programs.getValue();

                        calendar.set(Calendar.DAY_OF_YEAR, d);
                        ItemArrayAdapter listRowAdapter = new ItemArrayAdapter(new ProgramCardPresenter(getContext(), width, height, true));
                        // Programs keep the order in which the server returned them within a day.
                        listRowAdapter.addAll(0, programsDay);
                        // Only weekday, day and month reach the header, capitalized: "Monday 05
                        // March" in an English locale.
                        RowHeader header = new RowHeader(StringUtils.capitalize(sdf.format(calendar.getTime())).toString());
                        rows.add(new AdapterRow(header, listRowAdapter));
                    }
                }
                return rows;
            }

            @Override
            protected void onPostExecute(ArrayList<AdapterRow> result) {
                // Runs on the main thread; rows are inserted at the top of the adapter.
                rowsAdapter.addAll(0, result);
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the request, so old results disappear as soon as
                // a new search starts.
                rowsAdapter.clear();
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void executeSearch() {
        loadSearchResults();
    }

    @Override
    public a0 T() {
        return rowsAdapter;
    }

    @Override
    public boolean c(final String query) {
        scheduleSearch(query);
        return true;
    }

    @Override
    public boolean d(String query) {
        scheduleSearch(query);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel, the screen is left only if no results are shown; with results on screen it
        // stays.
        if (requestCode == 16) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    l0(data, true);
                    break;
                case Activity.RESULT_CANCELED:
                    if (!hasSearchResults()) {
                        getActivity().onBackPressed();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rowsAdapter = new ItemArrayAdapter(new y());
        o0(this);
        k0(new FragmentLBSearch.ItemClickListener());

        Analytics.Companion.trackFormattedEvent(getActivity(), 2131952419);
    }

    @Override
    public void onPause() {
        // Drops a scheduled search so it cannot fire while paused; a request already running is
        // not stopped.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    public boolean hasSearchResults() {
        return rowsAdapter.size() > 0;
    }

    private final class ItemClickListener implements ItemClickHandler {

        @Override
        public void onItemClicked(f0.a itemViewHolder,
                      Object item,
                      l0.b rowViewHolder,
                      BrowseRow row) {

            if (item instanceof ProgramLite) {
                ProgramLite video = (ProgramLite) item;

                // Assumes program cards are ProgramCardView; its main image is shared with the
                // opened activity under "animation_identifier_images".
                Bundle bundle = TransitionOptionsHelper.makeSceneTransition(getActivity(),
                        ((ProgramCardView) itemViewHolder.a).getMainImageView(),
                        "animation_identifier_images")
                        .toBundle();

                startActivity(ProgramIntents.detailIntent(IntentFactory3.INSTANCE, FragmentLBSearch.this.getContext(), video), bundle);
            }
        }
    }
}
