/*
 * Builds the TV home screen from a loader (id 1337) that yields an ordered map of titled lists.
 * onLoadFinished throws away the previous rows and rebuilds them all: one card row for each
 * non-empty list of programs or videos, then a row of day cards, then an account row. Reloads come
 * from login, logout and GUID-change broadcasts, from account actions in the click listener, and
 * from a ten-minute timer that is posted after each load. onCreateLoader cancels any pending
 * timer, so at most one refresh is ever queued. The loader is destroyed after every delivery, so
 * each restart runs a new HomeLoader.
 */
package elleria.leanback.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.loader.app.LoaderManager;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import elleria.leanback.ui.activity.ActivityLBHome;
import elleria.leanback.ui.activity.ActivityLBSearch;
import elleria.library.manager.BaseAccountManager;
import elleria.library.model.gson.program.ProgramLite;
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper;
import elleria.worker.SyncAccountWorker;

import unnamed.AccountItem;
import unnamed.ActivitySettings;
import unnamed.BaseHomeFragment;
import unnamed.BroadcastRegistrar;
import androidx.loader.content.Loader;
import androidx.core.content.ContextCompat;
import unnamed.DateFormatter;
import unnamed.DayPresenter;
import androidx.leanback.widget.HeaderItem;
import unnamed.HomeLoader;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ArrayObjectAdapter;
import unnamed.ProgramCardPresenter;
import unnamed.ProgramIntents;
import unnamed.AppIntents;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.Analytics;
import androidx.leanback.widget.Row;
import unnamed.VideoCardPresenter;

public class FragmentLBHome extends BaseHomeFragment
        implements LoaderManager.LoaderCallbacks<LinkedHashMap<String, List<?>>> {

    /**
     * Replaced with a new adapter on every load; onLoadFinished empties the old one first.
     */
    private ArrayObjectAdapter rowsAdapter;

    /**
     * Kept as a field so the same Runnable instance can be cancelled with removeCallbacks.
     */
    private final Runnable refreshRunnable = () -> refreshData();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the timer runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Only these three account actions trigger a reload; any other action is ignored.
     */
    private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_login".equals(intent.getAction()) || "action_logout".equals(intent.getAction()) || "action_custom_guid_change".equals(intent.getAction())) {
                LoaderManager.getInstance(FragmentLBHome.this).restartLoader(1337, null, FragmentLBHome.this);
            }
        }
    };

    private void refreshData() {
        LoaderManager.getInstance(this).restartLoader(1337, null, this);
    }

    private void openSearch(View searchOrb) {
        startActivity(new Intent(getActivity(), ActivityLBSearch.class));
    }

    @Override
    public Loader<LinkedHashMap<String, List<?>>> onCreateLoader(int id, Bundle args) {
        // Cancelling here means a reload started by a broadcast or a click restarts the ten-minute
        // cycle instead of adding a second pending refresh.
        handler.removeCallbacks(refreshRunnable);
        return new HomeLoader(requireContext());
    }

    @Override
    public void onLoadFinished(Loader<LinkedHashMap<String, List<?>>> loader, LinkedHashMap<String, List<?>> data) {
        final Activity activity = getActivity();
        // A detached fragment cannot reach resources or a context, so the loader is dropped and no
        // rows are built.
        if (activity == null) {
            LoaderManager.getInstance(this).destroyLoader(1337);
            return;
        }
        if (activity instanceof ActivityLBHome)
            ((ActivityLBHome) activity).fadeOutProgress();
        if (rowsAdapter != null) {
            int size = rowsAdapter.size();
            rowsAdapter.clear();
            rowsAdapter.removeItems(0, size);
        }
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        // Header ids count only the rows that are actually added, so a skipped list uses up no id.
        int i = 0;
        int cardWidth = getResources().getDimensionPixelSize(2131165625);
        int cardHeight = getResources().getDimensionPixelSize(2131165624);

        final ProgramCardPresenter programCardPresenter = new ProgramCardPresenter(requireContext(), cardWidth, cardHeight, true);
        final VideoCardPresenter videoCardPresenter = new VideoCardPresenter(requireContext(), cardWidth, cardHeight, true);

        for (Map.Entry<String, List<?>> entry : data.entrySet()) {
            final List<?> rows = entry.getValue();
            // Skipping empty lists also guarantees that rows.get(0) below is safe.
            if (rows.size() <= 0) continue;
            ArrayObjectAdapter listRowAdapter = null;

            Object firstItem = rows.get(0);

            // Lists whose first item is neither a program nor a video get no adapter and are left
            // off the screen.
            if (firstItem instanceof ProgramLite) {
                listRowAdapter = new ArrayObjectAdapter(programCardPresenter);
            } else if (firstItem instanceof VideoCategoriesWrapper.ItemVideo) {
                listRowAdapter = new ArrayObjectAdapter(videoCardPresenter);
            }

            if (listRowAdapter != null) {
                // Each row shows at most ten cards; for example, a 25-item list shows items 0 to 9
                // and then a CategoryRow card that carries all 25 items, while a list of exactly
                // 10 gets no extra card.
                for (int j = 0; j < rows.size() && j < 10; j++) {
                    listRowAdapter.add(rows.get(j));
                }
                if (rows.size() > 10)
                    listRowAdapter.add(new CategoryRow(entry.getKey(), rows));

                HeaderItem header = new HeaderItem(i++, entry.getKey());
                rowsAdapter.add(new ListRow(header, listRowAdapter));
            }
        }

        final HeaderItem gridHeader = new HeaderItem(i, getString(2131952534));

        DayPresenter dayPresenter = new DayPresenter(this);
        final ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(dayPresenter);

        // The calendar is set to the start of yesterday, with only hour, minute and millisecond
        // reset, and it then advances one day per loop turn.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        calendar.add(Calendar.DATE, -1);

        // Day cards start at yesterday; the second day (today) gets no card
        for (int j = 0; j < 7; j++) {
            String title = null;
            // Timestamps are stored in seconds; the one-day screen multiplies them back by 1000.
            long time = calendar.getTimeInMillis() / 1000;
            if (j == 0) {
                title = getString(2131952088);
            } else if (j == 2) {
                title = getString(2131952083);
            } else if (j != 1) {
                title = DateFormatter.format(time * 1000L, "EEE dd MMM");
            }
            // Across the seven loop turns this adds six cards: yesterday, tomorrow, and the dates
            // two to five days ahead formatted as "EEE dd MMM".
            if (j != 1)
                gridRowAdapter.add(new DayHeader(title, time));
            calendar.add(Calendar.DATE, 1);
        }
        rowsAdapter.add(new ListRow(gridHeader, gridRowAdapter));

        final HeaderItem accountHeader = new HeaderItem(i, getString(2131952537));
        // The account row reuses the day presenter; its items are (label, drawable) pairs.
        final ArrayObjectAdapter accountRowAdapter = new ArrayObjectAdapter(dayPresenter);

        // A connected account gets two tinted entries and a disconnected one gets a single
        // untinted entry, so the row changes after login or logout reloads.
        if (BaseAccountManager.getInstance().isConnected(requireContext())) {
            Drawable drawable = getResources()
                    .getDrawableForDensity(2131231570, DisplayMetrics.DENSITY_XXHIGH, activity.getTheme());
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            drawable.mutate().setTint(ContextCompat.getColor(activity, 2131099679));
            accountRowAdapter.add(new Pair<>(getString(2131952491),
                    drawable));

            drawable = getResources()
                    .getDrawableForDensity(2131231327, DisplayMetrics.DENSITY_XXHIGH, activity.getTheme());
            drawable.mutate().setTint(ContextCompat.getColor(activity, 2131099679));
            accountRowAdapter.add(new Pair<>(getString(2131952483),
                    drawable));
        } else {
            accountRowAdapter.add(new Pair<>(getString(2131952490),
                    getResources().getDrawableForDensity(2131231282, DisplayMetrics.DENSITY_XXHIGH, activity.getTheme())));
        }
        rowsAdapter.add(new ListRow(accountHeader, accountRowAdapter));
        setAdapter(rowsAdapter);

        // The next automatic refresh is scheduled only after a successful build; destroying the
        // loader keeps this result from being delivered again.
        handler.postDelayed(refreshRunnable, TimeUnit.MINUTES.toMillis(10));
        LoaderManager.getInstance(this).destroyLoader(1337);
    }

    @Override
    public void onLoaderReset(Loader<LinkedHashMap<String, List<?>>> loader) {
        rowsAdapter.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 1 is the leanback value for showing headers.
        setHeadersState(1);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(ContextCompat.getColor(requireContext(), 2131099898));
        // restartLoader rather than initLoader forces a fresh load each time the activity is
        // created.
        LoaderManager.getInstance(this).restartLoader(1337, null, this);
        setOnItemViewClickedListener(new HomeItemClickListener());
        setOnItemViewSelectedListener(new HomeItemSelectedListener());
        setBadgeDrawable(getResources().getDrawable(2131231705, requireActivity().getTheme()));

        setSearchAffordanceColor(ContextCompat.getColor(requireContext(), 2131099780));
        setOnSearchClickedListener(v -> openSearch(v));

        Analytics.trackScreenFromResource(requireActivity(), 2131952415);

        // Registered here and unregistered in onDestroyView, so reloads by broadcast only happen
        // while the view exists.
        BroadcastRegistrar.INSTANCE.registerReceivers(requireContext(), accountReceiver,
                "action_custom_guid_change", "action_login", "action_logout");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending refresh stops refreshData from restarting the loader after the
        // fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onDestroyView() {
        BroadcastRegistrar.INSTANCE.unregisterReceiver(requireContext(), accountReceiver);
        super.onDestroyView();
    }

    /**
     * One card in the day row; timestamp is the start of that day in seconds and is handed to the
     * day-programs intent when the card is clicked.
     */
    public static class DayHeader {
        public String title;
        public long timestamp;

        DayHeader(String title, long timestamp) {
            this.title = title;
            this.timestamp = timestamp;
        }
    }

    /**
     * The "more" card at the end of a long row; items holds the whole list, not just the ten cards
     * shown, so the full-list screen receives everything.
     */
    public static class CategoryRow {
        public String title;
        public List<?> items;

        CategoryRow(String title, List<?> items) {
            this.title = title;
            this.items = items;
        }
    }

    private final class HomeItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Same rule as the other grids: a missing or empty image URL resets the background
            // rather than keeping the last one.
            String url = null;
            if (item instanceof ProgramLite) {
                url = ((ProgramLite) item).Image.exactSizeForJava(1920, 1080, "top");
            } else if (item instanceof VideoCategoriesWrapper.ItemVideo) {
                url = ((VideoCategoriesWrapper.ItemVideo) item).getThumbnail()
                        .exactSizeForJava(1920, 1080, "top");
            }
            if (!TextUtils.isEmpty(url))
                setBackgroundImage(url);
            else resetBackground();
        }
    }

    private final class HomeItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Click handling dispatches on item type: program, video, day card, "more" card, or
            // account pair.
            if (item instanceof ProgramLite) {
                Bundle settings = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(), "animation_identifier_images").toBundle();
                startActivity(ProgramIntents.getProgramIntent(AppIntents.INSTANCE, requireActivity(), (ProgramLite) item), settings);
            } else if (item instanceof VideoCategoriesWrapper.ItemVideo) {
                startActivity(ProgramIntents.getVideoIntent(AppIntents.INSTANCE, requireActivity(),
                        ((VideoCategoriesWrapper.ItemVideo) item).convertToVideoLite()));
            } else if (item instanceof DayHeader) {
                startActivity(ProgramIntents.getDayProgramsIntent(AppIntents.INSTANCE, requireActivity(), ((DayHeader) item).timestamp));
            } else if (item instanceof CategoryRow) {
                final CategoryRow row1 = (CategoryRow) item;
                startActivity(ProgramIntents.getFullListIntent(AppIntents.INSTANCE, requireActivity(), row1.items, row1.title));
            } else if (item instanceof Pair) {
                // Account entries are matched by their label text against the same string
                // resources used to build them, so those labels must stay distinct.
                final Pair pair = (Pair) item;
                if (((String) pair.first).equals(getString(2131952490))) {
                    startActivity(BaseAccountManager.getInstance().getIntentForItem(requireActivity(), AccountItem.LOGIN));
                } else if (((String) pair.first).equals(getString(2131952491))) {
                    // After logout the stored setting is cleared and the loader is restarted, so
                    // the account row switches to the single disconnected entry.
                    BaseAccountManager.getInstance().logout(requireContext());
                    BaseAccountManager.getInstance()
                            .setSettingValue(requireContext().getApplicationContext(), "tvguideElleria", null, true);
                    LoaderManager.getInstance(FragmentLBHome.this).restartLoader(1337, null, FragmentLBHome.this);
                } else if (((String) pair.first).equals(getString(2131952483))) {
                    // The dialog offers three choices: dismiss, enable sync, or disable sync.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(2131952485)
                            .setMessage(getString(2131952486))
                            .setNeutralButton(getString(2131952030), HomeItemClickListener::onNeutralClicked)
                            .setPositiveButton(getString(2131952487), HomeItemClickListener.this::onSyncEnableClicked)
                            .setNegativeButton(getString(2131952484), HomeItemClickListener.this::onSyncDisableClicked)
                            .show();
                }
            }
        }

        /**
         * Static because it only dismisses the dialog and touches no fragment state.
         */
        private static void onNeutralClicked(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * Saves the disabled setting and then reloads, so the home rows reflect the change.
         */
        private void onSyncDisableClicked(DialogInterface dialog, int which) {
            ActivitySettings.setSyncEnabled(getActivity(), false);
            LoaderManager.getInstance(FragmentLBHome.this).restartLoader(1337, null, FragmentLBHome.this);
        }

        private void onSyncEnableClicked(DialogInterface dialog, int which) {
            // A one-time sync is scheduled before the setting is saved and the rows are reloaded.
            SyncAccountWorker.Companion.scheduleOneTime(requireContext());
            ActivitySettings.setSyncEnabled(getActivity(), true);
            LoaderManager.getInstance(FragmentLBHome.this).restartLoader(1337, null, FragmentLBHome.this);
        }
    }
}
