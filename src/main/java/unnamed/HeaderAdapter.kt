package unnamed

import android.content.Context
import android.view.ViewGroup
import unnamed.RecyclerViewTypedAdapter.OnItemClickListener
import unnamed.ReplayNavigation as IntentFactory
import unnamed.SectionHeaderViewHolder as HeaderViewHolder

class HeaderAdapter(themedContext: Context, viewType: Int = 406) : RecyclerViewTypedAdapter.ItemType<SectionHeader, HeaderViewHolder>(themedContext, viewType) {

    override fun onBindViewHolder2(holder: HeaderViewHolder, item: SectionHeader) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): HeaderViewHolder {
        val view = inflater.inflate(2131624304, parent, false)
        // All holders share one listener. A click opens the item list for that header's section
        // and title.
        return HeaderViewHolder(view, differ)
    }

    private val differ = OnItemClickListener.create { data: SectionHeader, _ ->
        themedContext.startActivity(IntentFactory.itemListIntent(themedContext, data.section(), data.title()))
    }

    override fun getItemClass() = SectionHeader::class.java

}
