package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class PagerTimestampAdapter(fm: FragmentManager, private var timestamp: Long) : ContentPagerAdapter(fm) {
    /**
     * Pages that already exist get the new value through refreshAll under "extra_timestamp".
     * New pages read the field.
     */
    fun updateTimestamp(timestamp: Long) {
        this.timestamp = timestamp
        val args: Bundle = Bundle()
        args.putLong("extra_timestamp", this.timestamp)
        refreshAll(args)
    }

    // each page covers two hours
    override fun getPageTitle(position: Int): CharSequence {
        return (position * 2).toString() + "h"
    }

    override fun getItem(position: Int): Fragment {
        return HourSlotFragment.newInstance(timestamp, position)
    }

    /**
     * 12 pages of two hours cover a day; titles run from 0h (position 0) to 22h (position 11).
     */
    override fun getCount(): Int {
        return 12
    }

    companion object
}
