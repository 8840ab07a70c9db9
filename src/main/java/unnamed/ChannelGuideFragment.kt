/*
 * Shows a TV guide as a pager whose tabs are built from the channel list, with a day picker in the
 * host toolbar. The channel list comes from the view model's search. A non-empty observed result
 * replaces the pager adapter and its tab listener, then rebuilds the tabs; a null or empty result
 * offers a reload control instead. The chosen day is kept as a seconds timestamp and pushed into
 * the pager adapter. That timestamp is reset to now when the day changes between pause and resume,
 * and it is saved across recreation together with the spinner index and pager page. A custom-guide
 * broadcast, registered only while the view exists, reruns the search and shows a channel-count
 * message.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.taltator.addapptr.R
import java.util.Calendar
import elleria.library.manager.BaseAccountManager
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

class ChannelGuideFragment : BaseFragment() {
    private val viewModel: ChannelListLoader by viewModels()
    /**
     * Spinner index of the chosen day; index 0 is yesterday, so 1 is today and the day offset is
     * index minus 1.
     */
    private var selectedIndex = 1
    /**
     * Start of the shown day in seconds since the epoch (milliseconds divided by 1000), passed to
     * every pager adapter built here.
     */
    private var timestamp: Long = 0
    /**
     * Day of year at the last pause, compared in onResume to notice that midnight passed while
     * away.
     */
    private var dayOnPause = 0

    private var pageAdapter: ChannelPagerAdapter? = null
    private var viewPager: ViewPager? = null
    /**
     * Page to restore after recreation; -1 means none was saved.
     */
    private var pagerPosition = -1

    private var tabLayout: TabLayout? = null
    private var progress: Progress? = null
    private var reload: Reload? = null
    private var container: View? = null
    private var dateAdapter: ArrayAdapter<String>? = null
    private var dateSpinner: Spinner? = null
    private var toolbarCustomView: View? = null
    /**
     * Kept so the listener bound to an old adapter can be removed when the adapter is replaced.
     */
    private var tabSelectionListener: TabSelectionListener? = null

    // Reloads the guide and reports how many channels the custom guide now holds
    private val customGuideReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_custom_guid_change".equals(intent.action, ignoreCase = true)) {
                val count = intent.getIntExtra("extra_channel_count", 0)
                loadGuide()
                val messageId: String
                // Count 0 falls back to the default message, 1 uses the singular string and any
                // other value the plural string, so 5 gives the plural text with 5.
                if (count == 0) {
                    messageId = getString(R.string.customguide_set_default)
                } else if (count == 1) {
                    messageId = getString(R.string.customguide_messageOkOne, count)
                } else {
                    messageId = getString(R.string.customguide_messageOk, count)
                }
                // The message appears only while the fragment still has a view.
                view?.let { showInfoMessage(it, messageId, 0) }
            }
        }
    }

    private fun loadGuide() {
        // Hides the reload control and content while the search runs again.
        showLoading()
        // The guide setting is read again on each reload, so a changed setting takes effect.
        viewModel.startSearch(BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria"), true)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val calendar = Calendar.getInstance()
        // Set to today so the first onResume sees no day change.
        dayOnPause = calendar.get(Calendar.DAY_OF_YEAR)
        timestamp = calendar.timeInMillis / 1000
        savedInstanceState?.let {
            // Saved values replace the fresh ones when the fragment is recreated.
            timestamp = it.getLong("extra_timestamp", timestamp)
            selectedIndex = it.getInt("extra_selected_index", selectedIndex)
            dayOnPause = it.getInt("extra_day_on_pause", dayOnPause)
            pagerPosition = it.getInt("extra_position", pagerPosition)
        }
        // An empty adapter lets the pager be wired in onViewCreated before any channel data
        // arrives.
        pageAdapter = ChannelPagerAdapter(appContext, childFragmentManager, timestamp, emptyList())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tvguide, menu)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_tvguide, container, false)
        viewPager = rootView.findViewById(R.id.viewpager)
        tabLayout = rootView.findViewById(R.id.tablayout)

        // Inflated without a parent because it goes to setHostViewVisible rather than into this
        // layout.
        toolbarCustomView = inflater.inflate(R.layout.toolbar_logo_spinner, null)
        dateSpinner = toolbarCustomView?.findViewById(R.id.actionbar_spinner)

        progress = rootView.findViewById(R.id.progress)
        reload = rootView.findViewById(R.id.reload)
        this.container = rootView.findViewById(com.batch.android.R.id.content)
        return rootView
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so the receiver only acts while a view
        // exists.
        BroadcastRegistrar.unregisterReceiver(appContext, customGuideReceiver)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handle = true
        if (item.itemId == R.id.menu_custom_guide) {
            activity?.let {
                val intent = AppIntents.newCustomGuideIntent(it, true, LoginConstants.SERVICE_LOGIN_DEFAULT.copy(fromInterface = "BOUTON-MENU"))
                startActivityForResult(intent, Requests.REQUEST_GUIDETV)
            }

        } else {
            handle = super.onOptionsItemSelected(item)
        }
        return handle
    }

    override fun onPause() {
        super.onPause()
        val calendarPause = Calendar.getInstance()
        dayOnPause = calendarPause.get(Calendar.DAY_OF_YEAR)
    }

    override fun onResume() {
        super.onResume()
        val calendar = Calendar.getInstance()
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        // Only a new calendar day resets the range to now; pausing on day 120 and resuming on day
        // 121 moves the timestamp, while resuming the same day keeps the chosen date.
        if (dayOnPause != dayOfYear) {
            timestamp = calendar.timeInMillis / 1000
            pageAdapter!!.setTimestamp(timestamp)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("extra_timestamp", timestamp)
        outState.putInt("extra_selected_index", selectedIndex)
        outState.putInt("extra_day_on_pause", dayOnPause)
        // The live pager position is saved, not pagerPosition, so the page in view at that moment
        // is restored.
        outState.putInt("extra_position", viewPager!!.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tablets keep one page on each side alive, phones two.
        viewPager!!.offscreenPageLimit = if (DeviceUtils.isTablet(appContext)) 1 else 2
        viewPager!!.adapter = pageAdapter
        tabLayout!!.removeAllTabs()
        // With autoRefresh true, the tabs follow later changes to the pager adapter.
        tabLayout!!.setupWithViewPager(viewPager, true)
        tabSelectionListener = TabSelectionListener(pageAdapter!!).also { tabLayout!!.addOnTabSelectedListener(it) }

        // A view that already has a parent cannot be added again, so it is only handed over when
        // detached.
        if (toolbarCustomView!!.parent == null) {
            setHostViewVisible(toolbarCustomView!!, true)
        }

        // Restores the saved page; -1 leaves the pager on its first page.
        if (pagerPosition > -1) {
            viewPager!!.setCurrentItem(pagerPosition, false)
        }
        setupDateSpinner()
        BroadcastRegistrar.registerReceiver(appContext, customGuideReceiver, "action_custom_guid_change")
        reload!!.setOnReloadClick { loadGuide() }

        // Starts the guide search and observes its result for the lifetime of this view.
        viewModel.startSearch(BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria"))
                .observe(
                        viewLifecycleOwner,
                                {
                                    progress!!.hide(false)
                                    // A null or empty channel list shows the reload control
                                    // instead of the pager.
                                    if (it != null && !it.isEmpty()) {
                                        // A new adapter is built for each list, and the tab
                                        // listener is swapped with it so only the current adapter
                                        // receives tab events.
                                        pageAdapter = ChannelPagerAdapter(
                                                appContext, childFragmentManager, timestamp, it)
                                        viewPager!!.adapter = pageAdapter
                                        tabSelectionListener?.let { old -> tabLayout!!.removeOnTabSelectedListener(old) }
                                        tabSelectionListener = TabSelectionListener(pageAdapter!!).also { listener -> tabLayout!!.addOnTabSelectedListener(listener) }

                                        setupTabs()

                                        // ViewPager clamps a negative index to the first page, so
                                        // pagerPosition -1 lands there.
                                        viewPager!!.setCurrentItem(pagerPosition, false)
                                        ViewUtils.show(container!!)
                                    } else {
                                        reload!!.show()
                                        ViewUtils.hide(container!!)
                                    }
                                })
        // If the view model reports a search still running, such as after the view is recreated,
        // the loading state is shown.
        if (viewModel.loading) {
            showLoading()
        }
    }

    private fun showLoading() {
        reload!!.hide()
        progress!!.show(false)
        ViewUtils.hide(container!!)
    }

    private fun setupDateSpinner() {
        // getString needs an attached fragment, so an unattached call builds nothing.
        if (!isAdded) {
            return
        }
        val calendar = Calendar.getInstance()
        val dates = ArrayList<String>(8)
        dates.add(getString(R.string.yesterday))
        dates.add(getString(R.string.menu_today))
        dates.add(getString(R.string.menu_tomorrow))
        // The first three labels are relative and dated labels start two days ahead, so the list
        // holds 8 entries from yesterday to six days ahead.
        calendar.add(Calendar.DAY_OF_MONTH, 2)
        for (i in 0..4) {
            dates.add(DateFormatter.getDateFormatted(calendar.time, "EEE d MMM").trim())
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        dateAdapter = ArrayAdapter(activity as Activity, android.R.layout.simple_spinner_dropdown_item, dates)
        // The listener is cleared while the adapter and saved selection are applied, so restoring
        // selectedIndex does not run the day-change code.
        dateSpinner!!.onItemSelectedListener = null
        dateSpinner!!.adapter = dateAdapter
        dateSpinner!!.setSelection(selectedIndex, false)
        dateSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Ignores callbacks for the day already shown, such as the selection reported on
                // first layout.
                if (selectedIndex != position) {
                    selectedIndex = position
                    val calendar = Calendar.getInstance()
                    // Position 0 is one day back, and position 4 is three days ahead.
                    calendar.add(Calendar.DATE, position - 1)
                    timestamp = calendar.timeInMillis / 1000
                    // The adapter gets the new time, and the page in view refreshes itself if it
                    // is a list fragment.
                    pageAdapter!!.setTimestamp(timestamp)

                    val currentItem = viewPager!!.currentItem

                    (pageAdapter!!.getFragment(currentItem) as? BaseListFragment)?.refreshIfVisible()

                    // The tracked label is the day offset, for example -1 for yesterday.
                    Analytics.trackFormattedEvent(appContext, R.string.category_filter, (position - 1).toString())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    private fun setupTabs() {
        (viewPager!!.adapter as? ChannelPagerAdapter)?.run {
            for (i in 0 until tabLayout!!.tabCount) {
                val tabView = createLogoView(appContext, i)
                val tab: TabLayout.Tab? = tabLayout!!.getTabAt(i)
                tab?.text = getPageTitle(i)
                tab?.customView = tabView
            }
        }
    }

    companion object {
        fun create(): ChannelGuideFragment {
            return ChannelGuideFragment()
        }
    }
}
