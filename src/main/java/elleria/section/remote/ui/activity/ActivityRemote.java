/*
 * Shows a remote control for the saved default box. It does so only when Wi-Fi is fully associated
 * and the box belongs to the current provider. The box type picks the layout, the tab set and the
 * colours. On phones a pager adapter builds each tab's fragment by class name and passes it the
 * box. On tablets the remote and channel fragments go straight into two containers. If no box
 * qualifies, the user is sent to remote setup, or shown a toast when offline, and the activity
 * finishes. The box connection follows the lifecycle: it connects in onStart and onResume and
 * disconnects in onPause.
 */
package elleria.section.remote.ui.activity;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.k.basemanager.R;

import elleria.section.remote.library.model.BBoxSensation;
import elleria.section.remote.library.model.BoxRemote;
import elleria.section.remote.library.model.FreeboxV5;
import elleria.section.remote.library.model.FreeboxV6;
import elleria.section.remote.library.model.Livebox;

import unnamed.AnalyticsBase;
import unnamed.BaseActivity;
import unnamed.BoxChannelsFragment;
import unnamed.BoxRemoteFragment;
import unnamed.BoxRemoteStore;
import unnamed.ConnectivityUtils;
import unnamed.FreeboxRemoteFragment;
import unnamed.HtmlFormatter;
import unnamed.IntentLauncher;
import unnamed.RemoteSetupDestination;
import unnamed.ThemeUtils;

public class ActivityRemote extends BaseActivity {

    /**
     * Tab titles are paired by index with the class-name arrays below. The adapter takes its page
     * count from the titles and the fragment class from tabClassNames at the same position, so
     * paired arrays must keep the same length and order.
     */
    private static final int[] TAB_TITLE_IDS = {
            2131953073,
            2131953075
    };
    private static final String[] BBOX_TAB_CLASS_NAMES = {
            BoxRemoteFragment.class.getName(),
            BoxChannelsFragment.class.getName()
    };
    private static final String[] FREEBOX_TAB_CLASS_NAMES = {
            FreeboxRemoteFragment.class.getName(),
            BoxChannelsFragment.class.getName()
    };

    /**
     * A single page here makes tabClassNames.length equal 1, so the toolbar shows a title instead
     * of the tab strip.
     */
    private static final int[] LIVEBOX_TAB_TITLE_IDS = {
            2131953075
    };
    private static final String[] LIVEBOX_TAB_CLASS_NAMES = {
            BoxChannelsFragment.class.getName()
    };

    //region Variables membres
    /**
     * Adaptateur pour la ViewPager
     */
    private RemotePagerAdapter pagerAdapter;
    /**
     * Identifiant des titres des tabs
     */
    private int[] tabTitleIds;
    /**
     * Noms des classes des fragments des tabs
     */
    private String[] tabClassNames;

    /**
     * Box sur laquelle on va se connecter
     */
    private BoxRemote remoteBox;
    //endregion

    //region Réécriture de méthodes
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // The supplicant must report COMPLETED, not just have Wi-Fi switched on. Otherwise
        // remoteBox stays null and the code falls through to the setup-or-finish branch.
        if (wifiManager.isWifiEnabled() &&
                SupplicantState.COMPLETED.equals(wifiInfo.getSupplicantState())) {
            //Get the saved box
            remoteBox = new BoxRemoteStore(getApplicationContext()).getDefaultRemote();

            if (remoteBox != null) {
                //Check if we are on the right provider
                if (remoteBox.getProvider().equals(ThemeUtils.getCurrentProvider(getApplicationContext()))) {
                    if (remoteBox instanceof FreeboxV5 || remoteBox instanceof FreeboxV6) {
                        setContentView(2131623948);
                        this.tabTitleIds = TAB_TITLE_IDS;
                        this.tabClassNames = FREEBOX_TAB_CLASS_NAMES;

                        final int primaryColor = getColorCompat(2131099687);
                        applyAccentColor(primaryColor);
                        applyStatusBarColor(primaryColor);
                    }
                    else if (remoteBox instanceof Livebox) {
                        setContentView(2131623949);
                        this.tabTitleIds = LIVEBOX_TAB_TITLE_IDS;
                        this.tabClassNames = LIVEBOX_TAB_CLASS_NAMES;
                    }
                    else if (remoteBox instanceof BBoxSensation) {
                        setContentView(2131623948);

                        // The BBox reuses the Freebox layout. The placeholder is tinted only if
                        // that layout actually contains it.
                        final View bookmarkPlaceholder = findViewById(R.id.bookmark_placeholder);
                        if (bookmarkPlaceholder != null) {
                            bookmarkPlaceholder.setBackgroundColor(getColorCompat(2131099688));
                        }

                        this.tabTitleIds = TAB_TITLE_IDS;
                        this.tabClassNames = BBOX_TAB_CLASS_NAMES;

                        final int primaryColor = getColorCompat(2131099688);

                        applyAccentColor(primaryColor);
                        applyStatusBarColor(primaryColor);
                    }

                    setupNavigation(null);

                    final Toolbar toolbar = findViewById(R.id.toolbar);
                    if (toolbar != null) {
                        setSupportActionBar(toolbar);
                        // Single-page configurations get a toolbar title instead of tabs. The
                        // Livebox title string goes through HtmlFormatter, so it can carry markup.
                        if (this.tabClassNames.length == 1) {
                            if (remoteBox instanceof Livebox) {
                                setToolbarTitle(HtmlFormatter.format(getString(2131953076)), true);
                            }
                            else {
                                setToolbarTitleRes(2131953075, true);
                            }
                        }
                        else {
                            setupTabs();
                        }
                    }

                    final ViewPager viewPager = findViewById(R.id.view_pager);
                    final TabLayout tabLayout = findViewById(R.id.tabs);

                    // Only phones get the pager adapter. On tablets the fragments are committed
                    // only when savedInstanceState is null, since the fragment manager recreates
                    // committed fragments after a restore.
                    if (!ConnectivityUtils.isTablet(this)) {
                        this.pagerAdapter = new RemotePagerAdapter(getSupportFragmentManager());
                    }
                    else if (savedInstanceState == null) {
                        // A Livebox matches neither branch below, so on a tablet it gets only the
                        // channels fragment.
                        Fragment remoteFragment = null;
                        if (remoteBox instanceof FreeboxV5 || remoteBox instanceof FreeboxV6) {
                            remoteFragment = FreeboxRemoteFragment.newInstance(remoteBox);
                        }
                        else if (remoteBox instanceof BBoxSensation) {
                            remoteFragment = BoxRemoteFragment.newInstance((BBoxSensation) remoteBox);
                        }

                        if (remoteFragment != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.remote_fragment, remoteFragment, "remote")
                                    .commit();
                        }

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.channels_fragment, BoxChannelsFragment.newInstance(remoteBox), "mozaic")
                                .commit();
                    }

                    if (viewPager != null) {
                        viewPager.setAdapter(pagerAdapter);
                        if (tabLayout != null) {
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }
                }
                else {
                    remoteBox = null;
                }
            }
        }

        // Reached when Wi-Fi is not ready, no default box is saved, or the provider differs. The
        // setup screen opens only if some connection exists; finish() runs either way.
        if (remoteBox == null) {
            if (ConnectivityUtils.isConnected(getApplicationContext())) {
                startActivity(IntentLauncher.createIntent(RemoteSetupDestination.INSTANCE, this, ConnectivityUtils.isTablet(this)));
            }
            else {
                Toast.makeText(getApplicationContext(), 2131953071, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The box connection is dropped when the screen pauses and reopened when it resumes.
        if (remoteBox != null && remoteBox.getIsConnected()) {
            remoteBox.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The getIsConnected check keeps onStart followed by onResume from connecting twice.
        if (remoteBox != null && !remoteBox.getIsConnected()) {
            remoteBox.connect();
        }
    }

    @Override
    public void onStart() {
        // The connection is opened before super.onStart(), and the "used_remote" analytics event
        // is sent on every start, not once per creation.
        if (remoteBox != null && !remoteBox.getIsConnected()) {
            remoteBox.connect();
        }
        AnalyticsBase.DEFAULT.sendEvent("used_remote", String.valueOf(true));
        super.onStart();
    }
    //endregion

    /**
     * The box's color on the toolbar and the tab strip (the base screens' accent).
     */
    private void applyAccentColor(final int color) {
        final View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        final View tabs = findViewById(R.id.tabs);
        if (tabs != null) {
            tabs.setBackgroundColor(color);
        }
    }

    /**
     * Window.setStatusBarColor paints the system status bar with the same colour as the toolbar.
     */
    private void applyStatusBarColor(final int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * With tabs, the toolbar shows the Up button and no title: the tabs name the pages.
     */
    private void setupTabs() {
        setupActionBar();
    }

    //region Implémentation de classes

    /**
     * Classe d'adaptation des fragments pour le viewPager
     */
    private class RemotePagerAdapter extends FragmentPagerAdapter {

        RemotePagerAdapter(@NonNull final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, so tabClassNames must be at least as long as
            // tabTitleIds.
            return tabTitleIds.length;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return getString(tabTitleIds[position]);
        }

        @NonNull
        @Override
        public Fragment getItem(final int position) {
            final Bundle args = new Bundle();
            args.putParcelable("extra_box_remote", remoteBox);
            // Fragment.instantiate creates the fragment from its class name. Each tab fragment
            // therefore receives the box only through its arguments, under "extra_box_remote".
            return Fragment.instantiate(ActivityRemote.this, tabClassNames[position], args);
        }
    }
    //endregion
}
