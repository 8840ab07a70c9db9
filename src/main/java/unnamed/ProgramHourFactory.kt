package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import tv.zenbetix.library.customview.Progress
import java.util.Calendar

/**
 * The guide by hour: one page per two-hour slot of the day (0h, 2h, ... 22h), each a
 * [HourSlotFragment] listing by channel what starts in that slot. The page of the current hour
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
        pager.adapter = PagerTimestampAdapter(childFragmentManager, timestamp)
        tabLayout?.setupWithViewPager(pager)
        view.findViewById<Progress>(R.id.progress).hide(false)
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

    companion object {
        private const val EXTRA_TIMESTAMP = "extra_timestamp"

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
