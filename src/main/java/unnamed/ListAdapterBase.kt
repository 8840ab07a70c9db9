package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the list adapters that hold their items in one list (the sport home's
 * SportCompetAdapter): the items, the inflater and the listener told of a click on an item.
 * A recycled holder that binds images is told to let go of them.
 */
abstract class ListAdapterBase<T>(context: Context, values: List<T> = emptyList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val mInflater: LayoutInflater = LayoutInflater.from(context)

    protected val items: ArrayList<T> = ArrayList(values)

    protected var mItemClickListener: AutoPromoActions.ClickHandlerFactory<T> =
        AutoPromoActions.ClickHandlerFactory.create { _, _ -> }

    /** The inflater and the click listener, as the players' adapter names them. */
    protected val inflater: LayoutInflater
        get() = mInflater

    protected val onItemClickListener: AutoPromoActions.ClickHandlerFactory<T>
        get() = mItemClickListener

    fun getItem(position: Int): T = items[position]

    fun setOnItemClickListener(listener: AutoPromoActions.ClickHandlerFactory<T>) {
        mItemClickListener = listener
        notifyDataSetChanged()
    }

    open fun setItems(values: List<T>) {
        items.clear()
        items.addAll(values)
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean = items.isEmpty()

    override fun getItemCount(): Int = items.size

    /** Loads url into the view with the options; the listener hears whether it came. */
    protected fun loadUrlWithOptions(view: ImageView, url: String?, listener: CardConfigs.ImageLoadListener?, options: CardConfigs.CardConfig?) {
        if (url.isNullOrBlank()) {
            view.setImageDrawable(options?.placeholder ?: options?.error)
            listener?.onFailure()
        } else {
            CardConfigs.loadInto(view, url, options, listener)
        }
    }

    /** Stops the view's pending load. */
    protected fun clear(view: ImageView) = view.clear()

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? AutoPromoActions.ViewHolderBinder)?.onRecycled()
        super.onViewRecycled(holder)
    }
}
