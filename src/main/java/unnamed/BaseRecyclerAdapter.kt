package unnamed

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items of one type, with the inflater of its context and
 * an optional click listener that its holders call.
 */
abstract class BaseRecyclerAdapter<T>(context: Context, data: List<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val mInflater: LayoutInflater = LayoutInflater.from(context)

    protected val items: MutableList<T> = ArrayList(data)

    protected var mListener: AutoPromoActions.ClickHandlerFactory<T>? = null

    fun setListener(listener: AutoPromoActions.ClickHandlerFactory<T>?) {
        mListener = listener
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    /** Told when an item is clicked, with the item and any data of the click. */
    interface OnItemClickListener<T> {
        fun onItemClick(item: T, data: Any?)
    }

    /** A holder that lets go of its item when it is recycled. */
    interface Recyclable {
        fun onRecycled()
    }
}
