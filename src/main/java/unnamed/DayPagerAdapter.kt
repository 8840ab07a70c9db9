package unnamed

import android.content.Context
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar

class DayPagerAdapter(appContext: Context, fragmentManager: FragmentManager) :
    ContentPagerAdapter(fragmentManager) {

    /**
     * Keys 0 to 7 hold yesterday, today, tomorrow, then five dated days. The capacity of 7 is only
     * a starting size.
     */
    private val days = SparseArray<String>(7)

    init {
        val calendar = Calendar.getInstance()
        days.put(0, appContext.getString(R.string.tld_common_yesterday))
        days.put(1, appContext.getString(R.string.tld_program_today))
        days.put(2, appContext.getString(R.string.tld_common_tomorrow))
        // The first dated title, at key 3, is two days from now.
        calendar.add(Calendar.DATE, 2)

        for (i in 0..4) {
            val formattedDate = DateFormatter.getDateFormatted(calendar.time, "EE dd/MM")
            days.put(i + 3, formattedDate.capitalize().toString())
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    override fun getCount(): Int {
        return days.size()
    }

    /**
     * @param position the position of the tab in the adapter
     * @return the title of the tab at the specified position
     */
    override fun getPageTitle(position: Int): CharSequence {
        return days.get(position)
    }

    override fun getItem(position: Int): Fragment {
        val currentTimeStamp = Calendar.getInstance()
        // Position 3 gives an offset of +2 days, which matches its date title. The timestamp is
        // passed in seconds.
        currentTimeStamp.add(Calendar.DATE, position - 1) // Needs to be initialized to yesterday
        return ProgramSelectionFragment.newInstance(currentTimeStamp.timeInMillis / 1000L)
    }
}
