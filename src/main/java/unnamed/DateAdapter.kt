package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The days of the guide's date spinner in the toolbar ("Aujourd'hui", "Demain", then dated days):
 * the closed spinner shows the chosen day in the toolbar's text style, the open list one day a
 * row.
 */
class DateAdapter(context: Context, days: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, days) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as? TextView)?.isSingleLine = true
        return view
    }
}
