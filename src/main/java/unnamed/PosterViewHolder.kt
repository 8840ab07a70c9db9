package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * The highlights of the replay home (PosterGridDelegate): a snapping row of large replay cards,
 * all of one card type.
 */
class PosterViewHolder(view: SnappingRecyclerView, private val cardStyle: ReplayProgramAdapter) :
    RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {

    fun bind(programs: ProgramReplayList) {
        (itemView as RecyclerView).adapter = RecyclerViewTypedAdapter(cardStyle).apply { setItems(programs as List<Any>) }
    }

    override fun recycle() {
        (itemView as RecyclerView).adapter = null
    }
}
