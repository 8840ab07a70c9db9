/*
 * Binds SectionHeader items to their view holders and opens the section's item list when a header
 * is clicked. The click listener is built once per adapter and passed into every view holder it
 * creates.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import unnamed.RecyclerViewTypedAdapter.OnItemClickListener

class HeaderAdapter(themedContext: Context, viewType: Int = 406) : RecyclerViewTypedAdapter.ItemType<SectionHeader, SectionHeaderViewHolder>(themedContext, viewType) {

    override fun onBindViewHolder2(holder: SectionHeaderViewHolder, item: SectionHeader) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): SectionHeaderViewHolder {
        // Inflated without attaching to the parent, so the RecyclerView can attach the view
        // itself.
        val view = inflater.inflate(2131624304, parent, false)
        return SectionHeaderViewHolder(view, differ)
    }

    /**
     * The click opens the item list for the clicked header's section and title, and the second
     * callback argument is ignored.
     */
    private val differ = OnItemClickListener.create { data: SectionHeader, _ ->
        themedContext.startActivity(ReplayNavigation.itemListIntent(themedContext, data.section(), data.title()))
    }

    override fun getItemClass() = SectionHeader::class.java

}
