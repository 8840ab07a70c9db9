/*
 * Base RecyclerView holder for grid cells. Subclasses fill itemView from a ProgramLite and its
 * position.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.program.ProgramLite

abstract class ProgramGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(program: ProgramLite, position: Int)
}
