/*
 * Feeds a RecyclerView from a mixed list where String entries are section headers and every other
 * entry is cast to SportCompetLite. The item's class picks a header or a competition holder, and
 * tennis items get their own view type. The display options live in mutable fields that are passed
 * both when a holder is created and at each bind. updateOptions replaces them and then rebinds the
 * whole list.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SportCompetAdapter(

    context: Context,
    values: List<Any>,
    private var showScores: Boolean,
    private var showLive: Boolean,
    private var layoutMode: Int

) : ListAdapterBase<Any>(context, values) {

    override fun getItemViewType(position: Int): Int {

        return when (val item = items[position]) {

            is String -> VIEW_TYPE_HEADER

            else -> {

                // A non-String item that is not a SportCompetLite fails this cast with a
                // ClassCastException.
                if ((item as SportCompetLite).sportType == "tennis") VIEW_TYPE_TENNIS else VIEW_TYPE_STANDARD

            }

        }

    }

    fun updateOptions(showScores: Boolean, showLive: Boolean, layoutMode: Int) {
        this.showScores = showScores
        this.showLive = showLive
        this.layoutMode = layoutMode
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Holders of any other class are left unbound.
        when (holder) {

            is HeaderViewHolder -> holder.bind(items[position] as String)

            is SportCompetViewHolder -> holder.bind(

                items[position] as SportCompetLite,
                showScores,
                showLive,
                layoutMode,
                mItemClickListener

            )

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        return if (viewType == VIEW_TYPE_HEADER) {

            // sport header layout
            view = mInflater.inflate(2131624345, parent, false)
            HeaderViewHolder(view)

        } else {

            // sport competition layout
            view = mInflater.inflate(2131624343, parent, false)
            // Tennis and standard items inflate the same layout, and the view type is passed on so
            // the holder can tell them apart.
            SportCompetViewHolder(view, viewType, showScores, showLive, layoutMode)

        }

    }

    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_TENNIS = 2
        private const val VIEW_TYPE_STANDARD = 3
    }

}
