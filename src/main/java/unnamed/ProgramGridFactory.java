/*
 * Hosts the program guide: it builds an eight-entry day list, keeps the selected day index and
 * package id, and passes the chosen day's timestamp with the package id to a child
 * ProgramGridHtmlFragment. Toolbar switches set up in onCreateOptionsMenu call back into
 * OnDaySelected and OnPackageSelected, which update the existing child in place. A broadcast
 * receiver, registered in onViewCreated and removed in onDestroyView, rebuilds the child when the
 * custom guide changes while the package id is -1. onCreate must run before onActivityCreated,
 * because showGuide reads mDays.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.batch.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import elleria.library.manager.BaseAccountManager;
import elleria.section.programgridhtml.ui.view.ViewDaysProgramGrid;
import elleria.section.programgridhtml.ui.view.ViewPackageProgramGrid;

/**
 * Fragment for the program grid: the day and package switches in the toolbar feed a day index and
 * a package id into a child ProgramGridHtmlFragment.
 */
public class ProgramGridFactory extends BaseFragment3 implements ViewDaysProgramGrid.OnDaySelectedListener, ViewPackageProgramGrid.OnPackageSelectedListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the day index and package id and onCreate
     * reads them back.
     */
    private static final String STATE_DAY_INDEX = "mCurrentDayIndex";
    private static final String STATE_PACKAGE_ID = "mCurrentPackageId";

    /**
     * Filled by buildDays in onCreate; showGuide reads it by mCurrentDayIndex, so a restored index
     * must stay within 0..7.
     */
    private ArrayList<ViewDaysProgramGrid.Day> mDays;
    /**
     * Index 1 is today in the list from buildDays, so the guide opens on today unless saved state
     * holds another index.
     */
    private int mCurrentDayIndex = 1;
    /**
     * Set to -1 when the "tvguideElleria" setting is non-empty. The custom-guide broadcast
     * only acts while the id is -1.
     */
    private int mCurrentPackageId = -2;

    /**
     * Null until showGuide first runs; after that, day and package changes reuse it through
     * updateGuide.
     */
    private ProgramGridHtmlFragment mGuideFragment;

    private final BroadcastReceiver guideChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // equalsIgnoreCase returns false for a null action, so intents without an action are
            // ignored.
            if ("action_custom_guid_change".equalsIgnoreCase(action)) {
                if (mCurrentPackageId == -1) {
                    // Passing true replaces the child fragment instead of calling updateGuide on
                    // the current one.
                    showGuide(true);
                }
            }
        }
    };

    // Builds the day list: yesterday, today, tomorrow, then the following days by date.
    private ArrayList<ViewDaysProgramGrid.Day> buildDays() {
        ArrayList<ViewDaysProgramGrid.Day> days = new ArrayList<>(7);
        String dateFormat = getString(R.string.date_format_days);

        Calendar calendar = Calendar.getInstance();
        // Starts at yesterday's local midnight; each pass records the current day and then steps
        // one day forward, so Calendar carries month and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Eight entries: indices 0 to 2 take the fixed labels, and indices 3 to 7 are formatted
        // with date_format_days.
        for (int i = 0; i < 8; i++) {
            String dayString;
            if (i == 0) {
                dayString = getString(R.string.yesterday);
            } else if (i == 1) {
                dayString = getString(R.string.today);
            } else if (i == 2) {
                dayString = getString(R.string.tomorrow);
            } else {
                dayString = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(calendar.getTime());
            }

            // The timestamp is in seconds, for example 1700000000000 ms becomes 1700000000, and
            // the label is upper-cased in the default locale.
            days.add(new ViewDaysProgramGrid.Day(dayString.toUpperCase(Locale.getDefault()), calendar.getTimeInMillis() / 1000));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return days;
    }

    private void refreshGuide() {
        // Passing false lets showGuide update an existing child instead of replacing it.
        showGuide(false);
    }

    // Updates the existing guide fragment, or replaces it when forced or not yet created.
    private void showGuide(boolean forceRecreate) {
        // Throws if mCurrentDayIndex is outside 0..7, the index range of the list from buildDays.
        long timestamp = mDays.get(mCurrentDayIndex).Timestamp;

        // A forced rebuild passes the timestamp and mCurrentPackageId to the new fragment.
        if (mGuideFragment != null && !forceRecreate) {
            mGuideFragment.updateGuide(timestamp, mCurrentPackageId);
        } else {
            mGuideFragment = (ProgramGridHtmlFragment) ProgramGridHtmlFragment.newInstance(timestamp, mCurrentPackageId);

            // The new fragment is handed to the child fragment manager with the R.id.content
            // container id and the "contentguide" tag.
            getChildFragmentManager().n().q(R.id.content, mGuideFragment, "contentguide").i();
        }
    }

    public static ProgramGridFactory newInstance() {
        return new ProgramGridFactory();
    }

    public ProgramGridFactory() {
    }

    @Override
    public void OnDaySelected(int dayIndex) {
        // Called by the day switch with an index into mDays; the child is updated rather than
        // recreated.
        mCurrentDayIndex = dayIndex;
        refreshGuide();
    }

    @Override
    public void OnPackageSelected(int guidePackageId) {
        // Called by the package switch; the new id also decides whether the custom-guide broadcast
        // takes effect, which needs -1.
        mCurrentPackageId = guidePackageId;
        refreshGuide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar(R.string.title_activity_programgrid, true);

        // First display of the guide; mDays is already set because onCreate ran earlier in the
        // lifecycle.
        refreshGuide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        String tvguideElleria = BaseAccountManager.getSharedInstance().getSetting(appContext, "tvguideElleria");
        // A non-empty tvguideElleria setting selects package -1, but saved state below can still
        // override it.
        if (!TextUtils.isEmpty(tvguideElleria)) {
            mCurrentPackageId = -1;
        }

        // Each key is checked on its own, so a restored value replaces only the default it belongs
        // to.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_DAY_INDEX)) {
                mCurrentDayIndex = savedInstanceState.getInt(STATE_DAY_INDEX);
            }
            if (savedInstanceState.containsKey(STATE_PACKAGE_ID)) {
                mCurrentPackageId = savedInstanceState.getInt(STATE_PACKAGE_ID);
            }
        }

        // Rebuilt on every creation, so the dates follow the current day even after a restore.
        mDays = buildDays();

        // The analytics event is sent only while the fragment is attached to an activity.
        if (isAdded()) {
            AnalyticsTracker.Companion.trackEventFromResource(getActivity(), R.string.section_programgrid_gs);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.program_grid, menu);

        MenuItem packagesItem = menu.findItem(R.id.action_packages);
        if (packagesItem != null) {
            ViewPackageProgramGrid packageSwitch = (ViewPackageProgramGrid) packagesItem.getActionView();
            if (packageSwitch != null) {
                // Seeding both switches with the current state keeps a restored selection visible
                // in the toolbar.
                packageSwitch.setSelectedPackage(mCurrentPackageId);
                packageSwitch.setOnPackageChangeListener(this);
                packageSwitch.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            }
        }

        MenuItem dayItem = menu.findItem(R.id.action_day);
        if (dayItem != null) {
            ViewDaysProgramGrid daySwitch = (ViewDaysProgramGrid) dayItem.getActionView();
            if (daySwitch != null) {
                // The day switch gets the same list whose indices it later reports to
                // OnDaySelected.
                daySwitch.setDaysList(mDays);
                daySwitch.setDaySelected(mCurrentDayIndex);
                daySwitch.setOnDayChangeListener(this);
                daySwitch.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_programgrid, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so the receiver fires only while the view
        // exists.
        BroadcastRegistrar.INSTANCE.unregisterReceiver(appContext, guideChangeReceiver);

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are saved so that onCreate can restore the selection after the fragment is
        // recreated.
        outState.putInt(STATE_DAY_INDEX, mCurrentDayIndex);
        outState.putInt(STATE_PACKAGE_ID, mCurrentPackageId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BroadcastRegistrar.INSTANCE.registerReceiver(appContext, guideChangeReceiver, "action_custom_guid_change");
    }
}
