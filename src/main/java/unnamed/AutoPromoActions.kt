/*
 * Shows a mixed list of items in a RecyclerView, where each item's exact runtime class picks the
 * ItemDecorator that creates and binds its row, and that decorator's layoutId doubles as the view
 * type. Items live in one mutable list, and selection is kept as a list of item ids that only
 * takes effect while selectionEnabled is on; singleSelection limits it to one id. Methods that
 * change the list update it first and then send a matching notify call. A row is resolved through
 * getItemViewType, then onCreateViewHolder, then onBindViewHolder, and onViewRecycled later clears
 * the click listener and calls the holder's ViewHolderBinder hook.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

@Suppress("unused")
open class AutoPromoActions(vararg typesViewHolder: ItemDecorator<*, *>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Decorators are keyed by layoutId. If two share a layoutId, associateBy keeps the last one.
     * The map keeps constructor order, and that order decides which decorator wins when several
     * match the same class.
     */
    private val viewTypes: Map<Int, ItemDecorator<*, *>> = typesViewHolder.associateBy { it.layoutId }

    private val items: MutableList<Any> = ArrayList()
    /**
     * Selection is stored by id, not by position, so it survives moves and inserts. contains is a
     * linear scan, and setSelectedIds can add duplicates.
     */
    private val selectedIds = ArrayList<Long>()

    private var selectionEnabled = false
    private var singleSelection = false

    companion object AdapterCompanion {
        // View type for positions that no decorator handles
        private const val EMPTY_VIEW_TYPE: Int = -999
    }

    /**
     * Binds one item class to one layout. The adapter uses layoutId as the view type and itemClass
     * to route items here.
     */
    abstract class ItemDecorator<T : Any, VH : RecyclerView.ViewHolder>(
        themedContext: Context,
        val layoutId: Int
    ) {

        protected val inflater: LayoutInflater = LayoutInflater.from(themedContext)
        /**
         * Stays null unless a subclass overrides it, and then bindClickListener attaches nothing.
         */
        protected open val clickListener: ClickHandlerFactory<T>? = null

        abstract fun createViewHolder(parent: ViewGroup): VH
        abstract fun bind(holder: VH, item: T)

        open val spanSize: Int
            get() = 1

        /**
         * The casts are unchecked. The adapter only passes items whose class equals itemClass.
         */
        fun bindViewHolder(vh: RecyclerView.ViewHolder, item: Any) {
            bind(vh as VH, item as T)
        }

        /**
         * The listener gets the item, and the holder as its data argument.
         */
        fun bindClickListener(vh: RecyclerView.ViewHolder, item: Any) {
            if (clickListener != null) {
                vh.itemView.setOnClickListener { clickListener?.onItemClick(item as T, vh) }
            }
        }

        /**
         * Compared by exact class equality in matchesType, so instances of a subclass of T do not
         * match.
         */
        abstract val itemClass: Class<T>
    }

    /**
     * Reports 0 while selection is disabled, even if ids are still stored.
     */
    val selectedCount: Int
        get() {
            return if (selectionEnabled) {
                selectedIds.size
            } else {
                0
            }
        }

    /**
     * A null list is ignored. For example, with 3 items, appending 2 notifies the range (3, 2).
     */
    open fun appendItems(list: List<Any>?) {
        if (list != null) {
            val insertionStart: Int = items.size
            items.addAll(list)
            notifyItemRangeInserted(insertionStart, list.size)
        }
    }

    /**
     * The index is clamped to the current size. With 4 items, index 10 inserts at 4.
     */
    open fun insertItems(index: Int, list: List<Any>?) {
        if (list != null) {
            val insertionStart: Int = min(items.size, index)
            items.addAll(insertionStart, list)
            notifyItemRangeInserted(insertionStart, list.size)
        }
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun clearSelection() {
        if (selectionEnabled) {
            selectedIds.clear()
            notifyDataSetChanged()
        }
    }

    fun moveItem(oldPosition: Int, newPosition: Int) {
        // Moves the entry; the items between the two positions shift by one.
        items.add(newPosition, items.removeAt(oldPosition))
        notifyItemMoved(oldPosition, newPosition)
    }

    /**
     * Indices at or past the size are ignored. The id is read before removal because
     * getItemId(index) needs the item still to be in place.
     */
    fun removeItemAt(index: Int) {
        if (index < size()) {
            if (selectionEnabled) {
                selectedIds.remove(getItemId(index))
            }
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Uses equals, so only the first equal entry is removed.
     */
    fun removeItem(item: Any) {
        val index: Int = items.indexOf(item)
        if (index > -1) {
            removeItemAt(index)
        }
    }

    fun removeSelected() {
        if (selectionEnabled) {
            // When every item's id is selected, the whole range is removed in one notification.
            if (items.size == selectedIds.size && items.indices.all { selectedIds.contains(getItemId(it)) }) {
                val itemCount: Int = items.size
                items.clear()
                selectedIds.clear()
                notifyItemRangeRemoved(0, itemCount)
            } else {
                // Selected items are collected first so the list is not changed while its indices
                // are walked. Each one is then removed through removeItem, which drops its id and
                // sends its own notifyItemRemoved.
                val selectedItems: MutableList<Any> = ArrayList()

                for (index in items.indices) {
                    val item = items[index]
                    if (selectedIds.contains(getItemId(index))) {
                        selectedItems.add(item)
                    }
                }
                for (i in selectedItems) {

                    removeItem(i)
                }
            }
        }
    }

    /**
     * Replaces all items with a full refresh. A null list empties the adapter, and selected ids
     * are kept.
     */
    open fun setItems(list: List<Any>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Acts as a toggle. With 5 items and 5 selected ids everything is cleared; with 2 selected ids
     * all 5 ids are selected; with none selected all are selected.
     */
    fun selectAll() {
        if (selectionEnabled) {
            if (selectedIds.isNotEmpty()) {
                if (selectedIds.size == size()) {
                    selectedIds.clear()
                } else {
                    selectedIds.clear()
                    for (i in items.indices) {
                        val id = getItemId(i)
                        selectedIds.add(id)
                    }
                }
            } else {
                for (i in items.indices) {
                    val id = getItemId(i)
                    selectedIds.add(id)
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Finds the row of the currently selected id (single mode only) and the row of the toggled id.
     * It flips the toggled id, replacing any earlier id in single mode, and then redraws just
     * those rows instead of the whole list.
     */
    fun toggleSelection(id: Long) {
        if (selectionEnabled) {
            var selectedAdapterPosition: Int = -1
            var idToSelectAdapterPosition: Int = -1
            var idSelectionExist: Long = -1
            if (singleSelection && selectedIds.isNotEmpty()) {
                idSelectionExist = selectedIds.first()
            }
            for (i in items.indices) {
                val tempId = getItemId(i)
                if (tempId == idSelectionExist) {
                    selectedAdapterPosition = i
                } else {
                    if (tempId == id) {
                        idToSelectAdapterPosition = i
                    }
                }
            }
            if (selectedIds.contains(id)) {
                selectedIds.remove(id)
            } else {
                if (singleSelection) {
                    selectedIds.clear()
                    selectedIds.add(id)
                } else {
                    selectedIds.add(id)
                }
            }
            if (selectedAdapterPosition > -1) {
                notifyItemChanged(selectedAdapterPosition)
            }
            if (idToSelectAdapterPosition > -1) {
                notifyItemChanged(idToSelectAdapterPosition)
            }
        }
    }

    /**
     * Acts only on a real change. The stored ids are kept, so re-enabling shows the earlier
     * selection again.
     */
    fun setSelectionEnabled(enabled: Boolean) {
        if (enabled != selectionEnabled) {
            this.selectionEnabled = enabled
            notifyDataSetChanged()
        }
    }

    /**
     * Switching mode drops every selected id, so a multi-selection cannot carry over into single
     * mode.
     */
    fun setSingleSelection(single: Boolean) {
        if (single != singleSelection) {
            this.singleSelection = single
            selectedIds.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the selection. The redraw is skipped when there are no items to show.
     */
    fun setSelectedIds(ids: List<Long>) {
        if (selectionEnabled) {
            selectedIds.clear()
            selectedIds.addAll(ids)
            if (!isEmpty()) {
                notifyDataSetChanged()
            }
        }
    }

    fun size(): Int {
        return items.size
    }

    /**
     * Returns the selected items in list order. The cast to T is unchecked.
     */
    fun <T : Any?> getSelectedItems(): List<T> {
        val selectedItems: MutableList<T> = ArrayList()
        if (selectionEnabled) {
            for (i in items.indices) {
                val item = items[i]
                if (selectedIds.contains(getItemId(i))) {

                    selectedItems.add(item as T)
                }
            }
        }
        return selectedItems
    }

    fun getSelectedIdsArray(): LongArray {
        return if (selectionEnabled) selectedIds.toLongArray() else LongArray(0)
    }

    /**
     * Returning false makes onBindViewHolder skip the click listener and show the row as
     * unselected.
     */
    open fun isItemEnabled(position: Int): Boolean {
        return true
    }

    /**
     * -1 means "no id", and onBindViewHolder never marks such a row as selected. Selection
     * therefore needs a subclass that returns real ids.
     */
    override fun getItemId(position: Int): Long {
        return -1L
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Uses the same rule as getItemViewType: the first decorator, in constructor order, whose
     * itemClass equals the item's class. It returns null when the list is empty or nothing
     * matches.
     */
    fun getTypeFor(position: Int): ItemDecorator<*, *>? {
        var matchedDecorator: ItemDecorator<*, *>? = null
        if (items.isNotEmpty()) {
            val matchedViewTypes: MutableMap<Int, ItemDecorator<*, *>> = mutableMapOf()
            for ((type, decorator) in viewTypes) {
                if (matchesType(items[position], decorator)) {
                    matchedViewTypes[type] = decorator
                }
            }
            matchedDecorator = matchedViewTypes.values.firstOrNull()
        }
        return matchedDecorator
    }

    /**
     * Returns a copy, so changes to the result do not touch the adapter.
     */
    fun getItems(): MutableList<Any> {
        return ArrayList<Any>(items)
    }

    /**
     * Unlike insertItems, the index is not clamped.
     */
    fun insertItem(index: Int, item: Any) {
        items.add(index, item)

        notifyItemInserted(index)
    }

    /**
     * The row type is the layoutId of the first matching decorator. Items with no decorator get
     * EMPTY_VIEW_TYPE and are shown as an empty Space.
     */
    override fun getItemViewType(position: Int): Int {
        var type: Int = EMPTY_VIEW_TYPE
        if (items.isNotEmpty()) {
            val matchedViewTypes: MutableMap<Int, ItemDecorator<*, *>> = mutableMapOf()

            for ((type, decorator) in viewTypes.entries) {

                if (matchesType(items[position], decorator)) {
                    matchedViewTypes[type] = decorator
                }
            }
            type = matchedViewTypes.keys.firstOrNull() ?: EMPTY_VIEW_TYPE
        }
        return type
    }

    interface ViewHolderBinder {
        fun onRecycled()
    }

    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * getValue throws for an unknown key. Types only come from getItemViewType, which returns a
     * map key or EMPTY_VIEW_TYPE.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != EMPTY_VIEW_TYPE) {
            return viewTypes.getValue(viewType).createViewHolder(parent)
        } else {
            val emptyView: View = Space(parent.context)
            return EmptyViewHolder(emptyView)
        }
    }

    /**
     * Placeholder rows are skipped. For other rows the decorator is found again by the same
     * first-match rule used for the view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is EmptyViewHolder) {
            val matchedViewTypes: MutableMap<Int, ItemDecorator<*, *>> = mutableMapOf()

            for ((type, decorator) in viewTypes.entries) {

                if (matchesType(items[position], decorator)) {
                    matchedViewTypes[type] = decorator
                }
            }
            val decorator: ItemDecorator<*, *>? = matchedViewTypes.values.firstOrNull()

            if (decorator != null) {
                val item: Any = getItem(position)

                // Enabled state is set first because it decides whether the row gets a listener
                // and selection state. Both activated and Checkable.isChecked reflect selection,
                // so either kind of row style works.
                holder.itemView.isEnabled = isItemEnabled(position)
                if (holder.itemView.isEnabled) {
                    decorator.bindClickListener(holder, item)
                    val id = getItemId(position)
                    holder.itemView.isActivated = id != -1L && selectedIds.contains(id)

                    (holder.itemView as? Checkable)?.isChecked = id != -1L && selectedIds.contains(id)
                } else {
                    holder.itemView.isActivated = false
                    (holder.itemView as? Checkable)?.isChecked = false
                }
                // The decorator binds last, so its bind can override the state set above.
                decorator.bindViewHolder(holder, item)
            }
        }
    }

    /**
     * Clears the listener that bindClickListener set, so a recycled holder cannot fire for its old
     * item. Holders that implement ViewHolderBinder then release their own resources.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder.itemView.setOnClickListener(null as View.OnClickListener?)
        if (holder is ViewHolderBinder) holder.onRecycled()

        super.onViewRecycled(holder)
    }

    /**
     * Uses exact class equality, not instanceof.
     */
    private fun matchesType(item: Any, decorator: ItemDecorator<*, *>): Boolean {
        return decorator.itemClass == item.javaClass
    }

    interface ClickHandlerFactory<T : Any?> {
        companion object DefaultListenerHolder {
            /**
             * Wraps a lambda as a ClickHandlerFactory and passes both arguments through unchanged.
             */
            fun <T> create(listener: (item: T, data: Any?) -> kotlin.Unit): ClickHandlerFactory<T> = object : ClickHandlerFactory<T> {
                override fun onItemClick(item: T, data: Any?) {
                    listener.invoke(item, data)
                }
            }
        }

        /**
         * data defaults to null. The adapter's bindClickListener passes the view holder here.
         */
        fun onItemClick(item: T, data: Any? = null)
    }
}
