package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The days of a date spinner (the sport home's toolbar): each day is a timestamp in seconds (a
 * midnight of CalendarFactory's time zone), shown in the given date pattern ("EEE d MMM").
 */
class DateSpinnerAdapter(
    activity: Activity,
    private val timestamps: List<Int>,
    pattern: String
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(activity)
    // The days are midnights of the listings' time zone, and shown in it.
    private val format = SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = CalendarFactory.TIME_ZONE }

    override fun getCount(): Int = timestamps.size

    override fun getItem(position: Int): Int = timestamps[position]

    override fun getItemId(position: Int): Long = timestamps[position].toLong()

    fun getLabel(position: Int): String = format.format(Date(timestamps[position] * 1000L))

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        bind(convertView ?: inflater.inflate(android.R.layout.simple_spinner_item, parent, false), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        bind(convertView ?: inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false), position)

    private fun bind(view: View, position: Int): View {
        (view as TextView).text = getLabel(position)
        return view
    }
}
