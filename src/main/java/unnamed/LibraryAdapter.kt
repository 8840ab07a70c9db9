package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.ThirdLibrary

/**
 * The rows of the third-party libraries' list (LibraryListFragment): a library's name, then its
 * author and description; a tap goes to the click handler.
 */
class LibraryAdapter(private val activity: Activity) : RecyclerView.Adapter<LibraryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val details: TextView = view.findViewById(android.R.id.text2)
    }

    private val items = ArrayList<ThirdLibrary>()

    private var clickHandler: AutoPromoActions.ClickHandlerFactory<ThirdLibrary>? = null

    fun setItemClickHandler(handler: AutoPromoActions.ClickHandlerFactory<ThirdLibrary>) {
        clickHandler = handler
    }

    fun update(libraries: List<ThirdLibrary>, notify: Boolean) {
        items.clear()
        items.addAll(libraries)
        if (notify) notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val library = items[position]
        holder.name.text = library.name
        holder.details.text = listOfNotNull(library.author, library.description).joinToString(" - ")
        holder.details.visibility = if (holder.details.text.isEmpty()) View.GONE else View.VISIBLE
        // A library without a link has nothing to open.
        holder.itemView.setOnClickListener(if (library.link.isNullOrEmpty()) null else View.OnClickListener {
            clickHandler?.onItemClick(library, null)
        })
    }
}
