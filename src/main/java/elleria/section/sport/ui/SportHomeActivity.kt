/*
 * Builds the sport home screen as a set of tabs over a pager. onCreate marks the sport section as
 * current and builds a home tab plus one tab for each visible item of the "sport" menu entry in
 * navigation section 1. It then wires the TabLayout, a ViewPager backed by SportHomePagerAdapter,
 * a content switcher and a filter button. Selecting a page, resuming fragments and the
 * "refresh_filter_visibility" broadcast all lead to updateSwitcher and updateFilterButton. Those
 * two ask the fragment on the page whether it binds the switcher or offers a filter. If no tab can
 * be built, the activity opens the main screen and finishes.
 */
package elleria.section.sport.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.k.basemanager.R
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import elleria.section.sport.ui.view.ContentSwitcher
import unnamed.AppIntents
import unnamed.BaseActivity
import unnamed.ContentSwitcherFragment
import unnamed.DeviceUtils
import unnamed.SectionResolver
import unnamed.SportIcons
import unnamed.SportTab
import unnamed.ViewUtils
import unnamed.BroadcastRegistry as BroadcastUtils
import unnamed.FilterHost
import unnamed.NavigationSections as NavigationStore
import unnamed.SportHomePagerAdapter

class SportHomeActivity : BaseActivity() {

    /**
     * The nested listeners and companion helpers all read this pager. It stays uninitialized when
     * onCreate bails out, which is why onDestroy and onResumeFragments check isInitialized.
     */
    lateinit var mViewPager: ViewPager

    /**
     * Index i here matches pager page i and TabLayout tab i. Index 0 is the home tab, and the menu
     * items follow in their visible order.
     */
    internal lateinit var mTabs: ArrayList<SportTab>

    lateinit var mContentSwitcher: ContentSwitcher

    private lateinit var mTabLayout: TabLayout

    private var titleView: TextView? = null

    private lateinit var mFabFilter: FloatingActionButton

    /**
     * It is registered in onStart and unregistered in onStop, so broadcasts only reach it while
     * the activity is started.
     */
    private val filterReceiver = FilterVisibilityReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {

        // This runs before super.onCreate, so the section is already set while BaseActivity's
        // onCreate executes.
        NavigationStore.setCurrentSection(applicationContext, SectionResolver.resolve(applicationContext, getString(R.string.menu_sport)))

        super.onCreate(savedInstanceState)

        this.setSectionIcon(R.drawable.ic_sport)

        setSectionKey("sport")

        this.mTabs = ArrayList()
        // If section 1 or its "sport" menu item is missing, no tab is added at all, and the
        // empty-list check at the end sends the user to the main screen.
        val navigationSection = NavigationStore.getSection(1)
        if (navigationSection != null) {
            val menuItem = navigationSection.findMenuItem(applicationContext, "sport")

            if (menuItem != null) {

                val tabSummary = getString(R.string.sport_title)

                this.mTabs.add(SportTab(this, R.drawable.ic_action_home, tabSummary, "home", null))

                // When Items is null only the home tab exists. Hidden items are dropped here, so
                // tab positions count visible items only.
                val itemList = menuItem.Items?.filter { it.isVisible(applicationContext) } ?: emptyList()

                for (j in itemList.indices) {
                    val icon = itemList[j].Image

                    val iconRes = SportIcons.getIconRes(icon)

                    val image = itemList[j].Label
                    this.mTabs.add(SportTab(this, iconRes, image, "sport", itemList[j]))
                }

                this.setContentView(R.layout.activity_sport_home)

                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                var tabLayoutWide: TabLayout? = toolbar.findViewById(R.id.tablayout)
                val tabLayoutFixed: TabLayout = findViewById(R.id.tablayout_under)
                // The tabs go into the toolbar only when they all fit in half of the screen width
                if (tabLayoutWide != null) {
                    // Only half of the screen width is checked here. For example, with a 1080 px
                    // screen and a 160 px minimum tab width, 540 / 160 = 3. Three tabs then sit in
                    // the toolbar and the lower layout is hidden. Four tabs hide the toolbar
                    // layout and use the lower one.
                    val dpWidth = resources.displayMetrics.widthPixels / 2
                    val tabMinimumWidth = resources.getDimensionPixelSize(R.dimen.tab_minimum_width)
                    val tabViewCount = dpWidth / tabMinimumWidth
                    if (tabViewCount >= this.mTabs.size) {
                        ViewUtils.hide(tabLayoutFixed)
                    } else {
                        ViewUtils.hide(tabLayoutWide)
                        tabLayoutWide = tabLayoutFixed
                    }
                } else {
                    // When the toolbar layout has no tablayout view, the lower tab layout is the
                    // only choice.
                    tabLayoutWide = tabLayoutFixed
                }

                this.mTabLayout = tabLayoutWide

                ViewUtils.show(this.mTabLayout)

                val viewPager: ViewPager = findViewById(R.id.viewpager)

                this.mViewPager = viewPager

                this.titleView = toolbar.findViewById(R.id.toolbar_title)
                this.mContentSwitcher = findViewById(R.id.content_switcher)
                this.mFabFilter = findViewById(R.id.fab)

                val view = View(this)
                view.background = this.getToolbarBackground()

                // On phones, a view with the toolbar background and a height of
                // tab_layout_content_padding goes in just before the switcher's last child.
                if (!this.mDeviceType.isTablet()) {
                    val size = resources.getDimensionPixelSize(R.dimen.tab_layout_content_padding)
                    this.mContentSwitcher.addView(view, this.mContentSwitcher.childCount - 1, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size))
                }

                // This must come after mTabLayout and mViewPager are both assigned, because
                // setupTabs attaches a ViewPagerOnTabSelectedListener to the pager.
                setupTabs()

                this.mViewPager.adapter = SportHomePagerAdapter(this, this.supportFragmentManager)
                // This listener moves the tab indicator with swipes. The next one updates the
                // title, the switcher and the filter button.
                this.mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(this.mTabLayout))
                this.mViewPager.addOnPageChangeListener(PageChangeListener(this))

                this.setSupportActionBar(toolbar)

                this.setToolbarTitle(this.mTabs[this.mViewPager.currentItem].title)

                val filter = findViewById<View>(R.id.fab)
                filter.setOnClickListener(FilterClickListener(this))

            }
        }

        // The list is empty only when the section or its menu item was missing, because the home
        // tab is added inside that branch.
        if (this.mTabs.isEmpty()) {
            startActivity(AppIntents.mainIntent(this))
            finish()
        }
    }

    override fun onDestroy() {
        // Listeners and the adapter are dropped only when finishing, and only if onCreate got as
        // far as creating the pager. Clearing the adapter also makes a still-queued
        // PageRefreshRunnable do nothing.
        if (isFinishing && ::mViewPager.isInitialized) {
            mViewPager.clearOnPageChangeListeners()
            mViewPager.adapter = null
        }
        super.onDestroy()
    }

    private fun setupTabs() {
        val tabIconColor = AppCompatResources.getColorStateList(this, R.color.primary_text_selector)
        mTabLayout.setTabTextColors(tabIconColor)
        mTabLayout.setTabIconTint(tabIconColor)
        // Phones in portrait get icon-only tabs; tablets and landscape screens also show the
        // titles.
        val showTabLabel = DeviceUtils.isTablet(this) || DeviceUtils.isLandscape(this)
        var i = 0
        val imax = mTabs.size
        while (i < imax) {
            val tab = mTabLayout.newTab()
            tab.setIcon(AppCompatResources.getDrawable(this@SportHomeActivity, mTabs[i].iconRes))
            tab.setTag(mTabs[i])
            if (showTabLabel) {
                tab.setText(mTabs[i].title)
            }
            this.mTabLayout.addTab(tab)
            i++
        }

        val widthPixels = resources.displayMetrics.widthPixels
        // Unlike onCreate, this uses the full width. With 1080 px and a 160 px minimum, 1080 / 160
        // = 6, so seven tabs scroll and six or fewer stay fixed.
        val tabViewCount = widthPixels / resources.getDimensionPixelSize(R.dimen.tab_minimum_width)
        this.mTabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(this.mViewPager))
        this.mTabLayout.tabMode = if (mTabs.size > tabViewCount) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        // Fixed tabs on a tablet in portrait are stretched to fill the width.
        if (mTabLayout.tabMode == TabLayout.MODE_FIXED && DeviceUtils.isTablet(this) && DeviceUtils.isPortrait(this)) {
            mTabLayout.tabGravity = TabLayout.GRAVITY_FILL
        }
    }

    /**
     * titleView is null when the toolbar has no toolbar_title view, and then only the custom-title
     * flag changes.
     */
    internal fun setToolbarTitle(title: String) {
        setCustomTitleEnabled(true)
        titleView?.text = title
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // As in onDestroy: no pager when onCreate handed over to the default screen (Android skips
        // the resume of an activity finished in onCreate; a host that still resumes it gets nothing).
        if (!::mViewPager.isInitialized) return
        // The refresh is posted to the pager rather than run now. The runnable checks the adapter
        // again, because onDestroy may have cleared it by then.
        this.mViewPager.post(PageRefreshRunnable(this))
    }

    override fun onStart() {
        super.onStart()
        BroadcastUtils.registerReceiver(this.applicationContext, filterReceiver, "refresh_filter_visibility")
    }

    override fun onStop() {
        BroadcastUtils.unregisterReceiver(this.applicationContext, filterReceiver)
        super.onStop()
    }

    private class FilterVisibilityReceiver(private val activity: SportHomeActivity) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast only refreshes the filter when its extra_position is the page currently
            // shown. A missing extra counts as page 0.
            if ("refresh_filter_visibility" == intent.action) {
                val position = intent.getIntExtra("extra_position", 0)
                if (activity.mViewPager.currentItem == position) {
                    updateFilterButton(activity, position)
                }
            }
        }
    }

    private class PageChangeListener(private val activity: SportHomeActivity) : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            activity.setToolbarTitle(activity.mTabs[position].title)
            updateSwitcher(activity, position)
            updateFilterButton(activity, position)
            // Every page change expands the app bar again, so a bar collapsed by scrolling on the
            // previous page comes back.
            val appBarLayout = activity.findViewById<AppBarLayout>(R.id.app_bar)
            appBarLayout.setExpanded(true)
        }
    }

    private class PageRefreshRunnable(private val activity: SportHomeActivity) : Runnable {
        override fun run() {
            if (activity.mViewPager.adapter != null) {
                updateSwitcher(activity, activity.mViewPager.currentItem)
                updateFilterButton(activity, activity.mViewPager.currentItem)
            }
        }
    }

    private class FilterClickListener(private val activity: SportHomeActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // The cast relies on onCreate having set a SportHomePagerAdapter; onDestroy clears it
            // only when finishing.
            val adapter = activity.mViewPager.adapter as SportHomePagerAdapter
            val fragment = adapter.getFragment(activity.mViewPager.currentItem)
            if (fragment is FilterHost) {
                val dialog = fragment.getFilter()
                if (dialog != null) {
                    // If the same dialog instance is already attached under the tag, show is
                    // skipped so it is not added twice.
                    if (activity.supportFragmentManager.findFragmentByTag("sport_dialog_filter") != dialog) {
                        dialog.show(activity.supportFragmentManager, "sport_dialog_filter")
                    }
                }
            }
        }
    }

    companion object {

        /**
         * The page's fragment decides through the return value of bindContentSwitcher. Fragments
         * that are not ContentSwitcherFragment always hide the switcher.
         */
        private fun updateSwitcher(activity: SportHomeActivity, position: Int) {
            val adapter = activity.mViewPager.adapter as SportHomePagerAdapter
            val fragment = adapter.getFragment(position)
            if (fragment is ContentSwitcherFragment) {
                if (fragment.bindContentSwitcher(activity.mContentSwitcher)) {
                    activity.mContentSwitcher.show()
                } else {
                    activity.mContentSwitcher.hide(true)
                }
            } else {
                activity.mContentSwitcher.hide(true)
            }
        }

        /**
         * The button shows only for a FilterHost whose isEnabled is true, and only then is dialog
         * set. In every other case dialog stays null, so any dialog found under the tag below gets
         * dismissed.
         */
        private fun updateFilterButton(activity: SportHomeActivity, position: Int) {
            val adapter = activity.mViewPager.adapter as SportHomePagerAdapter
            val fragment = adapter.getFragment(position)
            var dialog: DialogFragment? = null
            if (fragment is FilterHost) {
                if (fragment.isEnabled) {
                    dialog = fragment.getFilter()
                    activity.mFabFilter.show()
                } else {
                    activity.mFabFilter.hide()
                }
            } else {
                activity.mFabFilter.hide()
            }
            // A filter dialog that belongs to another page is closed
            val visibleDialog = activity.supportFragmentManager.findFragmentByTag("sport_dialog_filter")
            if (visibleDialog != null) {
                if (dialog != visibleDialog) {
                    (visibleDialog as DialogFragment).dismissAllowingStateLoss()
                }
            }
        }
    }

}
