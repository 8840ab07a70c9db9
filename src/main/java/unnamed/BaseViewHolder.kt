package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.program.ProgramLite

/**
 * The holder of a program row of the lists (ProgramLiteViewHolder in ProgramListAdapter,
 * ProgramLiteAdapter, ProgramSelectionAdapter): binds a program for a bouquet (packageId, which gives the
 * channel number shown) and lets go of its images when the row is recycled.
 */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {

    abstract fun bind(program: ProgramLite, packageId: Int)

    /** Cancels the row's pending image loads. */
    open fun unbind() {}

    override fun recycle() = unbind()

    /** The same, for the adapters that tell their holders so (AutoPromoActions.ViewHolderBinder too). */
    override fun onRecycled() = unbind()
}
