package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.util.Calendar

/**
 * The guide by hour: one page per two-hour slot of the day (0h, 2h, ... 22h), each a
 * [ProgramListFragment3] listing by channel what starts in that slot. The page of the current hour
 * is shown first.
 */
class ProgramHourFactory : BaseFragment() {

    /**
     * Epoch seconds of the day shown.
     */
    private var timestamp = 0L
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timestamp = savedInstanceState?.getLong(EXTRA_TIMESTAMP)
            ?: arguments?.getLong(EXTRA_TIMESTAMP)?.takeIf { it > 0 }
            ?: System.currentTimeMillis() / 1000L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_tvguide, container, false)
        viewPager = rootView.findViewById(R.id.viewpager)
        tabLayout = rootView.findViewById(R.id.tablayout)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = viewPager ?: return
        pager.adapter = HourPagerAdapter(childFragmentManager, timestamp)
        tabLayout?.setupWithViewPager(pager)
        if (savedInstanceState == null) {
            pager.setCurrentItem(slotOf(timestamp), false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EXTRA_TIMESTAMP, timestamp)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        viewPager = null
        tabLayout = null
        super.onDestroyView()
    }

    private class HourPagerAdapter(fm: FragmentManager, private val timestamp: Long) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount() = SLOT_COUNT

        override fun getItem(position: Int): Fragment = ProgramListFragment3.newInstance(timestamp, position)

        override fun getPageTitle(position: Int): CharSequence = "${position * 2}h"
    }

    companion object {
        private const val EXTRA_TIMESTAMP = "extra_timestamp"
        private const val SLOT_COUNT = 12

        /**
         * The two-hour slot (0 to 11) of a time given in epoch seconds, in local time.
         */
        fun slotOf(timestamp: Long): Int {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp * 1000L
            return calendar[Calendar.HOUR_OF_DAY] / 2
        }

        @JvmStatic
        fun newInstance(): ProgramHourFactory = ProgramHourFactory()
    }
}
