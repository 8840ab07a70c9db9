/*
 * Leanback search screen that turns queries, typed or returned in an activity result, into rows of
 * matching programs, one row per broadcast day. Each query change goes through scheduleSearch,
 * which debounces it on a Handler before executeSearch starts an AsyncTask. The task fetches
 * results from the search endpoint, groups programs by calendar day and builds ListRows, which go
 * into rowsAdapter, the adapter this fragment exposes as its own result provider. currentTask
 * marks the latest task so that results of a superseded search are dropped. Clicking a program
 * card opens its detail screen with a shared-image transition.
 */
package elleria.leanback.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRowPresenter;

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
import unnamed.AppIntents;
import unnamed.RequestHelper;
import unnamed.PrismaResponse;
import retrofit2.Call;
import unnamed.SnackbarHelper;
import androidx.leanback.widget.OnItemViewClickedListener;
import unnamed.SearchResult;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Row;
import unnamed.ProgramIntents;
import unnamed.StringUtils;
import unnamed.ProgramCardPresenter;
import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ArrayObjectAdapter;

public class FragmentLBSearch extends SearchSupportFragment
        implements SearchSupportFragment.SearchResultProvider {

    /**
     * Created on the thread that builds the fragment, so posted searches run on that thread's
     * looper. The one Handler lets both removeCallbacks and onPause cancel pending searches.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as a single instance because removeCallbacks matches the posted Runnable by identity; a
     * fresh lambda on each post would never cancel an earlier one.
     */
    private final Runnable searchRunnable = FragmentLBSearch.this::executeSearch;
    private ArrayObjectAdapter rowsAdapter;
    /**
     * Last accepted query. It is read when a task is created, not when its request runs.
     */
    private String searchQuery;
    /**
     * The most recently started task; onPostExecute compares against it to discard results from
     * older searches that finish late.
     */
    private AsyncTask<String, Void, ArrayList<ListRow>> currentTask;

    // Debounces query input: the search runs one second after the last change
    private void scheduleSearch(final String query) {
        // Cancels any pending search first, so even an ignored query (empty or "nil") stops the
        // previous one from firing.
        handler.removeCallbacks(searchRunnable);
        if (!(TextUtils.isEmpty(query) || query.equals("nil"))) {
            searchQuery = query;
            // Example: typing "abc" quickly posts three times, but each post cancels the one
            // before, so only "abc" is searched, one second after the last change.
            handler.postDelayed(searchRunnable, 1_000);
        }
    }

    private void loadSearchResults() {
        AsyncTask<String, Void, ArrayList<ListRow>> task = new AsyncTask<String, Void, ArrayList<ListRow>>() {
            // Copies the query when the task is created, so a later change to searchQuery cannot
            // alter this task's request.
            private final String searchText = searchQuery;

            @Override
            protected ArrayList<ListRow> doInBackground(String... params) {
                // Projections for programs, news and people are built on the worker thread and
                // passed as format arguments into one string resource, which becomes the
                // projection query parameter.
                String projectionPlaying = ProgramLite.getProjection(getContext());
                String projectionNews = NewsLite.getProjection(getContext());
                String projectionStar = PersonDetail.getProjectionSimple(getContext());
                String projection = getString(2131953011, projectionPlaying, projectionNews, projectionStar);
                APIPrismaService service = SnackbarHelper.resolveDependency(getContext(), APIPrismaService.class);
                Call<PrismaResponse<SearchResult>> call = service.getSearchResult(projection, searchText);

                ArrayList<ListRow> rows = new ArrayList<>();

                // Runs the call synchronously on the worker thread. On failure an empty list is
                // returned, and the results stay empty because onPreExecute already cleared them.
                PrismaResponse<SearchResult> result = RequestHelper.performRequestPrisma(getContext(), call);
                if (result.isSuccess()) {
                    // One Calendar in the device time zone serves both to compute each program's
                    // day key and to rebuild a date for each row header.
                    Calendar calendar = Calendar.getInstance();

                    // Programs grouped by day of year, in ascending order
                    Map<Integer, ArrayList<ProgramLite>> map = new TreeMap<>();
                    for (ProgramLite programLite : result.getData().getPrograms()) {
                        // Timestamp is in seconds, hence the factor of 1000 for milliseconds.
                        calendar.setTimeInMillis(1_000L * programLite.Timestamp);
                        // Year and day of year in the device time zone, combined so the TreeMap
                        // sorts these keys in date order.
                        int key = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                        ArrayList<ProgramLite> programs;
                        // Within a day, programs keep the order the server returned them in.
                        if (!map.containsKey(key)) {
                            programs = new ArrayList<>();
                            map.put(key, programs);
                        } else {
                            programs = map.get(key);
                        }
                        programs.add(programLite);
                    }

                    // Card size in pixels comes from dimension resources and is shared by every
                    // row's presenter.
                    int width = getResources().getDimensionPixelSize(2131165625);
                    int height = getResources().getDimensionPixelSize(2131165624);
                    // Weekday and month names follow the device locale: a full weekday name, a
                    // two-digit day and a full month name.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                    for (Map.Entry<Integer, ArrayList<ProgramLite>> programs : map.entrySet()) {
                        Integer dayKey = programs.getKey();
                        ArrayList<ProgramLite> programsDay = programs.getValue();

                        // Decodes the key back into a date. Example: key 2030123 gives year 2030
                        // and day 123. The time of day left from the last program does not matter,
                        // since only the date is formatted.
                        calendar.set(Calendar.YEAR, dayKey / 1000);
                        calendar.set(Calendar.DAY_OF_YEAR, dayKey % 1000);
                        // Each row gets its own adapter and presenter instance; addAll at index 0
                        // on an empty adapter keeps the day's order.
                        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ProgramCardPresenter(getContext(), width, height, true));
                        listRowAdapter.addAll(0, programsDay);
                        // Rows are appended in TreeMap key order, so the earliest day comes first.
                        HeaderItem header = new HeaderItem(StringUtils.capitalize(sdf.format(calendar.getTime())).toString());
                        rows.add(new ListRow(header, listRowAdapter));
                    }
                }
                return rows;
            }

            @Override
            protected void onPostExecute(ArrayList<ListRow> result) {
                // A newer search has replaced this one. Its rows are dropped so they cannot mix
                // with the newer results.
                if (currentTask != this) {
                    return;
                }
                // Runs on the main thread after onPreExecute cleared the adapter, so the adapter
                // holds only this search's rows.
                rowsAdapter.addAll(0, result);
            }

            @Override
            protected void onPreExecute() {
                // Clears on the main thread before the request starts, so old results disappear as
                // soon as a new search begins.
                rowsAdapter.clear();
            }
        };
        // Assigned before execution, so the task already counts as current when its onPreExecute
        // and onPostExecute run.
        currentTask = task;
        // Uses the thread pool executor so a new search need not wait behind an earlier one that
        // is still running.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void executeSearch() {
        loadSearchResults();
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        // The same adapter serves for the fragment's lifetime; each search replaces its contents,
        // never the adapter itself.
        return rowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(final String query) {
        // Typing and submitting both go through the debounce, so a submit also waits one second.
        // Returning true marks the event as handled.
        scheduleSearch(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        scheduleSearch(query);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled. On OK, the returned intent is handed to
        // setSearchQuery with submit set.
        if (requestCode == 16) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    setSearchQuery(data, true);
                    break;
                case Activity.RESULT_CANCELED:
                    // On cancel, the screen is left only if it has nothing to show; existing
                    // results keep the user here.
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

        // Created before setSearchResultProvider, so getResultsAdapter never returns null once
        // this fragment is registered as the provider.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new FragmentLBSearch.ItemClickListener());

        Analytics.trackFormattedEvent(getActivity(), 2131952419);
    }

    @Override
    public void onPause() {
        // Drops a pending debounced search when the screen pauses.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    public boolean hasSearchResults() {
        // True when at least one day row is present.
        return rowsAdapter.size() > 0;
    }

    /**
     * Handles clicks on result cards; items other than ProgramLite are ignored.
     */
    private final class ItemClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                      Object item,
                      RowPresenter.ViewHolder rowViewHolder,
                      Row row) {

            if (item instanceof ProgramLite) {
                ProgramLite video = (ProgramLite) item;

                // Shares the card's main image with the detail screen under a fixed transition
                // name. The cast requires the card presenter's view to be an ImageCardView.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "animation_identifier_images")
                        .toBundle();

                startActivity(ProgramIntents.detailIntent(AppIntents.INSTANCE, FragmentLBSearch.this.getContext(), video), bundle);
            }
        }
    }
}
