package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import elleria.library.api.V1.APIZenbetix

/**
 * The search field's keyword suggestions: the search API's completions of the typed text
 * (APIZenbetix.autocomplete), each a String shown in its HtmlFormatter text form.
 */
class SearchSuggestionAdapter(context: Context, resource: Int) : ArrayAdapter<String>(context, resource) {

    private val filter = object : Filter() {
        // Runs on the filter's worker thread, where the request is made; a failed request gives no
        // suggestion.
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            if (constraint != null) {
                val suggestions = APIZenbetix.autocomplete(context, constraint.toString()).data
                values = suggestions
                count = suggestions.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            clear()
            @Suppress("UNCHECKED_CAST")
            (results?.values as? List<String>)?.let { addAll(it) }
        }
    }

    override fun getFilter(): Filter = filter

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = HtmlFormatter.format(getItem(position)) }
}
