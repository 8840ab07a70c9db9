/*
 * Hosts a paged TV programme guide with a date spinner in the action bar, tabs and an end-side
 * settings drawer. The day, package, genre, date index and page position live in fields, are saved
 * and restored through the instance state bundle, and feed every ProgramPagerAdapter that gets
 * built. Picking another date, or the day rolling over between pause and resume, rebuilds the
 * adapter; a custom guide broadcast and some menu items only ask the existing adapter to refresh
 * its pages. onCreate builds the first adapter before onViewCreated attaches it, and onDestroyView
 * undoes the spinner and receiver wiring.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.annotation.CallSuper
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.MenuItemCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import org.koin.android.ext.android.get
import elleria.library.manager.BaseAccountManager
import elleria.ui.main.MainActivity

open class TvGuideFragment : BaseFragment() {
    protected lateinit var tabLayout: TabLayout
    protected lateinit var homePagerAdapter: ProgramPagerAdapter
    protected var drawerLayout: DrawerLayout? = null
        private set

    private lateinit var viewPager: ViewPager
    private lateinit var dateAdapter: DateAdapter

    private lateinit var dateSpinner: Spinner
    /**
     * Spinner index: 0 is yesterday, 1 today, 2 tomorrow, then later dates, so the day offset from
     * today is the index minus one.
     */
    private var selectedIndex = 1
    private lateinit var toolbarCustomView: View

    /**
     * Selected day as Unix seconds, keeping the current time of day rather than midnight.
     */
    private var timestamp = 0L
    /**
     * Set to -1 when the account setting read in onCreate is non-empty or a broadcast reports
     * channels, and -2 when a broadcast reports none; otherwise it holds the account's channel
     * count.
     */
    protected var packageId = -2

    /**
     * Zero means all genres, as isAllGenres checks.
     */
    protected var genreId = 0
    /**
     * Day of year at creation or at the last pause; onResume compares it with today to detect a
     * day change.
     */
    private var dayOfYear = 0
    /**
     * -1 until a page is chosen or restored; onViewCreated then picks a default page by the hour.
     */
    protected var position = -1
    private var signupService: AppSignupService? = null
    /**
     * Kept so reloadPagerAdapter can remove the listener bound to the old adapter before adding
     * one for the new adapter.
     */
    private var tabSelectionListener: TabSelectionListener? = null

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it reacts only while the
     * view exists.
     */
    private val customGuideReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action ?: "") {
                ACTION_CUSTOM_GUID_CHANGE -> {
                    val channelCount = intent.getIntExtra(EXTRA_CHANNEL_COUNT, 0)
                    // A count of zero returns to the default package -2, and any other count
                    // selects -1; for example, 3 channels give -1.
                    packageId = if (channelCount == 0) {
                        -2
                    } else {
                        -1
                    }

                    homePagerAdapter.refreshAll(bundleOf(
                        EXTRA_PACKAGE_ID to packageId,
                        EXTRA_FORCE_RELOAD to true
                    ))

                    // Zero uses the default-set text, 1 and larger counts use two other formatted
                    // strings with the count inserted.
                    val message = when(channelCount) {
                        0 -> getString(R.string.customguide_set_default)
                        1 -> getString(2131952116, channelCount)
                        else -> getString(2131952115, channelCount)
                    }

                    view?.let { showInfoMessage(it, message, Snackbar.LENGTH_LONG) }

                    // Rebuilding the options menu makes onPrepareOptionsMenu recolour the drawer
                    // icon.
                    activity?.invalidateOptionsMenu()
                }
            }
        }
    }

    /**
     * Chooses a page by the current hour. Hours 0 to 18 take the info page, or the guide page if
     * there is no info page; hours 19 to 21 take the guide page; hours 22 and 23 take the prime
     * page. For example, at 20:30 the hour is 20, so the guide position is used.
     */
    protected open fun selectDefaultPage() {
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        position = when {
            hour <= 18 -> homePagerAdapter.getPositionOfType(PROGRAM_TYPE_INFO).let {
                if (it != -1) {
                    it
                } else {
                    homePagerAdapter.getPositionOfType(PROGRAM_TYPE_GUIDE)
                }
            }
            hour < 22 -> homePagerAdapter.getPositionOfType(PROGRAM_TYPE_GUIDE)
            else -> homePagerAdapter.getPositionOfType(PROGRAM_TYPE_PRIME)
        }
        viewPager.setCurrentItem(position, false)
    }

    /**
     * Returns true only when the end-side drawer was open and has just been closed; returns false
     * if it was closed or there is no drawer layout.
     */
    fun closeDrawer(): Boolean {
        return drawerLayout?.let {
            if (it.isDrawerOpen(GravityCompat.END)) {
                it.closeDrawer(GravityCompat.END)
                true
            } else {
                false
            }
        } ?: false
    }

    val isAllGenres get() = genreId == 0

    private fun reloadPagerAdapter() {
        closeDrawer()
        // The page count and current page are captured before the swap so the same page can be
        // shown again afterwards.
        val count = homePagerAdapter.count
        val position = viewPager.currentItem
        // The placeholder adapter detaches the old adapter before the new one is attached.
        viewPager.adapter = EmptyPagerAdapter()
        // The new adapter gets the today flag (true for index 1), the package, genre, timestamp
        // and signup service.
        homePagerAdapter = ProgramPagerAdapter(
                appContext,
                childFragmentManager,
                selectedIndex == 1,
                packageId,
                genreId,
                timestamp,
                signupService
        )
        viewPager.adapter = homePagerAdapter
        tabSelectionListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabSelectionListener = TabSelectionListener(homePagerAdapter).also { tabLayout.addOnTabSelectedListener(it) }
        // With an unchanged page count the old page is kept; otherwise the pager moves to the
        // second-to-last page, for example page 3 of 5.
        if (homePagerAdapter.count == count) {
            viewPager.setCurrentItem(position, false)
        } else {
            viewPager.setCurrentItem(homePagerAdapter.count - 2, false)
        }
        scheduleTabScroll()
    }

    private fun setupDateSpinner() {
        // Returns early when not added, since the strings and the activity need a host.
        if (!isAdded) {
            return
        }
        val hostActivity = activity as Activity
        val calendar = Calendar.getInstance()
        val dateTime = ArrayList<String>(8)
        dateTime.add(getString(R.string.yesterday))
        dateTime.add(getString(R.string.menu_today))
        dateTime.add(getString(R.string.menu_tomorrow))
        // Dated entries start two days ahead, after the yesterday, today and tomorrow labels.
        calendar.add(Calendar.DATE, 2)
        // Five more dated entries after the three fixed ones
        var i = 0
        while (true) {
            dateTime.add(DateFormatter.getDateFormatted(calendar.time, "EEE d MMM").trim())
            calendar.add(Calendar.DATE, 1)
            // The test uses i before it is incremented, so the loop breaks when i is 4 after five
            // adds, covering days +2 through +6 for eight entries in all.
            if (i++ > 3) {
                break
            }
        }
        dateAdapter = DateAdapter(hostActivity, dateTime)

        // The listener is detached while the adapter and selection are set, and the handler also
        // ignores a position equal to selectedIndex, so restoring the saved index does not reload.
        dateSpinner.onItemSelectedListener = null
        dateSpinner.adapter = dateAdapter
        dateSpinner.setSelection(selectedIndex, false)
        dateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                if (selectedIndex != position) {
                    selectedIndex = position
                    // For example, position 3 adds 2 days; the timestamp keeps the current time of
                    // day.
                    Calendar.getInstance().apply {
                        add(Calendar.DATE, position - 1)
                        timestamp = timeInMillis / 1000L
                    }
                    reloadPagerAdapter()
                    AnalyticsTracker.trackFormattedEvent(appContext, R.string.analytics_event_tv_guide_date, (position - 1).toString())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Posted so the tab strip scrolls to the pager's page after the current UI pass rather than in
     * the middle of it.
     */
    private fun scheduleTabScroll() {
        tabLayout.post {
            tabLayout.setScrollPosition(viewPager.currentItem, 0.0f, false)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        val calendar = Calendar.getInstance()
        // The day and timestamp default to now, and the saved state below overrides them.
        dayOfYear = calendar[Calendar.DAY_OF_YEAR]
        timestamp = (calendar.timeInMillis / 1000L)
        // A non-empty account setting selects the custom package -1; otherwise the account's
        // channel count is used.
        packageId = if (!TextUtils.isEmpty(BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria"))) {
            -1
        } else {
            BaseAccountManager.getInstance().getChannelCount(appContext)
        }

        if (savedInstanceState != null) {
            timestamp = savedInstanceState.getLong(EXTRA_TIMESTAMP, timestamp)
            packageId = savedInstanceState.getInt(EXTRA_PACKAGE_ID, packageId)
            genreId = savedInstanceState.getInt(EXTRA_GENRE_ID, genreId)
            selectedIndex = savedInstanceState.getInt(EXTRA_SELECTED_INDEX, selectedIndex)
            position = savedInstanceState.getInt(EXTRA_POSITION, position)
            dayOfYear = savedInstanceState.getInt(EXTRA_DAY_ON_PAUSE, dayOfYear)
        }

        signupService = arguments?.getParcelable(ARGUMENT_SIGNUP_SERVICE)

        // Built here, before any view exists, so onViewCreated can attach it.
        homePagerAdapter = ProgramPagerAdapter(
                appContext,
                childFragmentManager,
            selectedIndex == 1,
                packageId,
                genreId,
                timestamp,
                signupService
        )
    }

    @CallSuper
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.tv_guide, menu)
    }

    @CallSuper
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.tv_guide_fragment, container, false)
        drawerLayout = rootView.findViewById(R.id.container)
        viewPager = rootView.findViewById(R.id.viewpager)

        // Inflated without a parent because onViewCreated places it in the action bar.
        toolbarCustomView = inflater.inflate(R.layout.toolbar_customview, null)
        // The tab layout is taken from the fragment layout when it has one, and from the toolbar
        // view otherwise.
        tabLayout = rootView.findViewById(R.id.tablayout) ?: toolbarCustomView.findViewById(R.id.tablayout)
        dateSpinner = toolbarCustomView.findViewById(R.id.actionbar_spinner)
        return rootView
    }

    @CallSuper
    override fun onDestroyView() {
        // The spinner listener and the receiver are detached before the parent tears down the
        // view.
        dateSpinner.onItemSelectedListener = null
        BroadcastRegistrar.unregisterReceiver(appContext, customGuideReceiver)
        super.onDestroyView()
    }

    @CallSuper
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Toggles the end drawer; before opening it, asks MainActivity to close its own drawer
            // if it has one.
            R.id.menu_tv_guide -> {
                drawerLayout?.let {
                    if (it.isDrawerOpen(GravityCompat.END)) {
                        it.closeDrawer(GravityCompat.END)
                    } else {
                        (activity as? MainActivity)?.closeDrawerIfOpen()
                        it.openDrawer(GravityCompat.END)
                        AnalyticsTracker.trackEventFromResource(appContext, R.string.analytics_event_tv_guide_settings)
                    }
                }
            }
            R.id.menu_guide -> {
                activity?.let {
                    // The default sign-up service (none given), as the menu button opens it.
                    startActivity(ActivityLauncher.newCustomGuideIntent(it, true, null))
                }
            }
            R.id.menu_theme -> {
                // After a theme choice, the current page is reselected, every page is sent the new
                // grid style, and then a plain refresh follows.
                ThemeChooser().show(requireContext()) {
                    AnalyticsTracker.trackEvent(requireContext(), getString(2131952281, it?.value))

                    homePagerAdapter.selectPage(viewPager.currentItem)

                    homePagerAdapter.refreshAll(bundleOf(
                        EXTRA_TV_GRID_STYLE to get<BaseAccountManager>().gridStyle.name
                    ))
                    homePagerAdapter.refreshAll()
                }
            }
            R.id.menu_force_update -> {
                homePagerAdapter.refreshAll(bundleOf(EXTRA_FORCE_RELOAD to true))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true; unknown ones fall through to the parent.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Stores today's day of year for the rollover check in onResume.
        dayOfYear = Calendar.getInstance()[Calendar.DAY_OF_YEAR]
    }

    @CallSuper
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isAdded) {
            menu.findItem(R.id.menu_tv_guide)?.let {
                // The drawer icon is green when all genres are shown and white when a genre filter
                // applies.
                val color = getColorCompat(if (isAllGenres) R.color.green else R.color.white)
                MenuItemCompat.setIconTintList(it, ColorStateList.valueOf(color))
            }
            menu.findItem(R.id.menu_guide)?.let {
                // The guide item moves into the bar only when the account setting is empty and the
                // screen is at least 360dp wide.
                if (TextUtils.isEmpty(BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria"))
                        && resources.configuration.screenWidthDp >= 360) {
                    it.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        val calendar = Calendar.getInstance()
        // On a new day the timestamp is reset to now, while selectedIndex is kept; the spinner
        // dates and the adapter are then rebuilt.
        if (dayOfYear != calendar[Calendar.DAY_OF_YEAR]) {
            timestamp = (calendar.timeInMillis / 1000L)
            setupDateSpinner()
            reloadPagerAdapter()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EXTRA_TIMESTAMP, timestamp)
        outState.putInt(EXTRA_GENRE_ID, genreId)
        outState.putInt(EXTRA_PACKAGE_ID, packageId)
        outState.putInt(EXTRA_SELECTED_INDEX, selectedIndex)
        outState.putInt(EXTRA_DAY_ON_PAUSE, dayOfYear)
        // Uses the live pager page when the view exists, and the stored position otherwise.
        outState.putInt(EXTRA_POSITION, if (view != null) viewPager.currentItem else position)
        super.onSaveInstanceState(outState)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tablets keep one offscreen page on each side and phones keep two.
        viewPager.offscreenPageLimit = if (DeviceUtils.isTablet(appContext)) 1 else 2
        viewPager.adapter = homePagerAdapter
        // Existing tabs are cleared, then rebuilt from the pager's adapter.
        tabLayout.removeAllTabs()
        tabLayout.setupWithViewPager(viewPager)
        tabSelectionListener = TabSelectionListener(homePagerAdapter).also { tabLayout.addOnTabSelectedListener(it) }
        // The toolbar view is added to the action bar only when it is not already attached
        // somewhere.
        if (toolbarCustomView.parent == null) {
            setActionBarCustomView(toolbarCustomView, centered = true)
        }
        // A default page is chosen only when no position was restored.
        if (position == -1) {
            selectDefaultPage()
        }
        scheduleTabScroll()
        setupDateSpinner()
        BroadcastRegistrar.registerReceivers(appContext, customGuideReceiver, ACTION_CUSTOM_GUID_CHANGE)
    }

    protected fun refreshContent() {
        // Passes the current package and genre to the existing adapter without rebuilding it.
        homePagerAdapter.updateArguments(packageId, genreId)
    }

    companion object {
        private const val ARGUMENT_SIGNUP_SERVICE = "signup_service"
        const val ACTION_CUSTOM_GUID_CHANGE = "action_custom_guid_change"
        private const val EXTRA_CHANNEL_COUNT = "extra_channel_count"
        /**
         * Page types that selectDefaultPage looks up in the adapter.
         */
        private const val PROGRAM_TYPE_INFO = 20
        private const val PROGRAM_TYPE_GUIDE = 30
        private const val PROGRAM_TYPE_PRIME = 40
        const val EXTRA_PACKAGE_ID = "extra_package_id"
        const val EXTRA_GENRE_ID = "extra_genre_id"
        const val EXTRA_TIMESTAMP = "extra_timestamp"
        const val EXTRA_TV_GRID_STYLE = "extra_tvgrid_style"
        private const val EXTRA_FORCE_RELOAD = "extra_force_reload"
        private const val EXTRA_SELECTED_INDEX = "extra_selected_index"
        const val EXTRA_POSITION = "extra_position"
        const val EXTRA_DAY_ON_PAUSE = "extra_day_on_pause"
    }
}
