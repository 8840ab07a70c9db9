/*
 * Fills a snapping recycler row with VOD programs, building a new typed adapter on each bind
 * around the shared program adapter; other item views are left unbound.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VodProgramsViewHolder(view: View, private val vodTypeHolder: VodProgramAdapter) : RecyclerView.ViewHolder(view) {

    fun bindPrograms(programs: VodProgramList) {
        (itemView as? SnappingRecyclerView)?.run {
            this.adapter = RecyclerViewTypedAdapter(vodTypeHolder).apply {
                setItems(programs as List<Any>)
            }
        }
    }
}
