/*
 * Lists newsletters with a title, an optional description and a subscription switch, and reports
 * switch changes to the handler. ListAdapter diffs each submitted list with diffCallback, and
 * onBindViewHolder fills each recycled holder's binding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import unnamed.StringUtils.isNotEmpty

class SubscriptionAdapter(
    private val subscriptionHandler: SubscriptionHandler
) : ListAdapter<NewsletterItem, SubscriptionAdapter.SubscriptionViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        getItem(position)?.apply item@{
            holder.binding.apply {
                title.text = this@item.title
                description.apply {
                    // Both branches set the visibility, because a recycled row may still carry the
                    // state of the item it showed before.
                    if (isNotEmpty(this@item.description)) {
                        text = this@item.description
                        visibility = View.VISIBLE
                    } else {
                        hide()
                    }
                }
                subscriptionSwitch.apply {
                    // The listener is removed before isChecked is set, so setting the state of a
                    // recycled row does not report a change for this item or the previous one.
                    setOnCheckedChangeListener(null)
                    isChecked = this@item.isSubscribed
                    setOnCheckedChangeListener { switch, isChecked ->
                        onSubscriptionToggled(
                            this@item,
                            switch,
                            isChecked
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return SubscriptionViewHolder(
            ItemSubscriptionBinding.inflate(layoutInflater, parent, false)
        )
    }

    private fun onSubscriptionToggled(
        item: NewsletterItem,
        switch: CompoundButton,
        isChecked: Boolean
    ) {
        // Only the id, the title and the new checked state go to the handler.
        subscriptionHandler.onSubscriptionChanged(item.id, item.title, isChecked)
    }

    inner class SubscriptionViewHolder(val binding: ItemSubscriptionBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<NewsletterItem>() {
            // Items match by id, and their contents count as equal whenever the subscription flag
            // is the same, so a change only to the title or description does not rebind the row.
            override fun areContentsTheSame(oldContent: NewsletterItem, newContent: NewsletterItem) =
                oldContent.isSubscribed == newContent.isSubscribed

            override fun areItemsTheSame(oldItem: NewsletterItem, newItem: NewsletterItem) =
                oldItem.id == newItem.id
        }
    }
}
