/*
 * Shows a day-tabbed pager whose adapter is rebuilt when the day of the year changes between pause
 * and resume. savedDay is stamped in onCreate and onPause and survives recreation through the
 * saved-state bundle. onResume compares it with today's day to call setupPager and rebind the tab
 * listener. onViewCreated relies on onCreateView having assigned mViewPager and mTabLayout; it
 * builds the first adapter and registers the broadcast receiver that onDestroyView unregisters.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.util.Calendar

/**
 * Fragmento de la guía con una pestaña por día; se reconstruye al cambiar de día.
 */
class SelectionFragment : BaseFragment() {

    private val dayChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is compared ignoring case, and any other action is ignored.
            if (!"action_custom_guid_change".equals(intent.action, ignoreCase = true)) return
            mPageAdapter.refreshAll()
            val channelCount = intent.getIntExtra("extra_channel_count", 0)
            // The extra defaults to 0, which picks the default-guide message; 1 picks the singular
            // text, and every other value, negatives included, picks the plural one.
            val message = when (channelCount) {
                0 -> getString(R.string.customguide_set_default)
                1 -> getString(R.string.custom_guid_channel_remove_one, channelCount)
                else -> getString(R.string.custom_guid_channel_remove_many, channelCount)
            }
            // The message is shown only while the fragment still has a view.
            view?.let { parent ->
                showInfoMessage(parent, message, 0)
            }
        }
    }

    /**
     * Set only when the root layout has no daysTabLayout; onViewCreated then places it as a host
     * view instead of the description text.
     */
    private var customGuideView: View? = null
    private lateinit var mViewPager: ViewPager

    private lateinit var mPageAdapter: DayPagerAdapter

    private lateinit var mTabLayout: TabLayout
    private var mTabListener: TabSelectionListener? = null
    /**
     * Day of the year last recorded, compared against today's day in onResume.
     */
    private var savedDay: Int = 0

    /** Reconstruye el adaptador de días conservando la página actual. */
    private fun setupPager() {
        // Read before any adapter is swapped, so the page index from the old adapter can be
        // restored on the new one.
        val pagerSnapshot = mViewPager.currentItem
        mViewPager.adapter = EmptyPagerAdapter()
        val pager = DayPagerAdapter(appContext, childFragmentManager)
        mViewPager.adapter = pager
        mPageAdapter = pager
        mViewPager.setCurrentItem(pagerSnapshot)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        savedInstanceState?.let {
            // A saved value replaces the fresh day, so a day change while the fragment was gone
            // still triggers a rebuild on resume.
            savedDay = it.getInt("extra_day_on_pause", savedDay)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_selection, container, false)
        mViewPager = root.findViewById(R.id.viewpager)
        val inflatedTabLayout = root.findViewById<TabLayout>(R.id.daysTabLayout)
        // Falls back to the separately inflated layout when the main layout has no tab row.
        if (inflatedTabLayout != null) {
            mTabLayout = inflatedTabLayout
        } else {
            customGuideView = inflater.inflate(R.layout.layout_custom_guide_days, null)
            val customTabLayout = customGuideView as? TabLayout
            if (customTabLayout != null) {
                mTabLayout = customTabLayout
            }
        }
        return root
    }

    override fun onDestroyView() {
        // Pairs with the registration at the end of onViewCreated.
        BroadcastRegistrar.unregisterReceiver(appContext, dayChangeReceiver)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Refreshed on every pause, so onResume rebuilds only when the date changed while paused.
        savedDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    }

    override fun onResume() {
        super.onResume()
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        if (savedDay != currentDay) {
            setupPager()
            // The old listener holds the replaced adapter, so it is removed before one bound to
            // the new adapter is added.
            mTabListener?.let { mTabLayout.removeOnTabSelectedListener(it) }
            mTabListener = TabSelectionListener(mPageAdapter).also { mTabLayout.addOnTabSelectedListener(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("extra_day_on_pause", savedDay)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewPager.setOffscreenPageLimit(
            if (DeviceUtils.isLowEndDevice(appContext)) 1 else 2
        )
        setupPager()
        // Clears listeners left from any earlier view setup before the tabs are bound to the pager
        // and mTabListener is added.
        mTabLayout.clearOnTabSelectedListeners()
        mTabLayout.setupWithViewPager(mViewPager)
        mTabListener = TabSelectionListener(mPageAdapter).also { mTabLayout.addOnTabSelectedListener(it) }
        val customGuideContent = customGuideView
        if (customGuideContent != null) {
            // 42 dp, converted to pixels, sets the height of the host view.
            val spacing = DimenUtils.dpToPx(resources, 42)
            setHostView(
                customGuideContent,
                ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    spacing,
                    Gravity.CENTER
                ),
                true
            )
        } else {
            setHostTextRes(R.string.guide_description, true)
        }
        // Page 1 is selected without animation only on first creation, so a recreated fragment
        // does not reset its page.
        if (savedInstanceState == null) {
            mViewPager.setCurrentItem(1, false)
        }
        // Escuchar cambios de guía personalizada para refrescar los días.
        BroadcastRegistrar.registerReceiver(appContext, dayChangeReceiver, "action_custom_guid_change")
    }

    companion object {

        fun newInstance() = SelectionFragment()
    }
}
