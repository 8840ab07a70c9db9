/*
 * Shows each NewsletterGroup as an expandable box. A checkbox shows or hides a nested grid of the
 * group's items, a badge counts the checked items, and a switch subscribes or unsubscribes the
 * whole group through the SubscriptionHandler. Rows count as the same item by group name and as
 * unchanged by item list. Each bind rebuilds the nested grid's layout manager and adapter.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvito.android.ui.view.AutoAdjustGridLayoutManager

class SubscriptionBrandAdapter(
    private val expandFirst: Boolean,
    private val subscriptionHandler: SubscriptionHandler
) : ListAdapter<NewsletterGroup, SubscriptionBrandAdapter.BrandViewHolder>(
    DIFF_CALLBACK
) {

    inner class BrandViewHolder(val binding: ListItemBoxBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemBoxBinding.inflate(inflater, parent, false)
        return BrandViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        // A null item leaves the holder unbound.
        val brand = getItem(position) ?: return
        with(holder.binding) {
            // Set before isChecked is assigned below, so a state change there also shows or hides
            // the nested grid.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                onNewsletterToggle(this, isChecked)
            }
            // Clicking the right side toggles the checkbox, which runs the listener above.
            rightContainer.setOnClickListener { onToggleClicked(this@with, it) }

            // Only the first row starts expanded, and only when expandFirst is set.
            if (expandFirst && position == 0) {
                checkBox.isChecked = true
                detailText.show()
            } else {
                checkBox.isChecked = false
                detailText.hide()
            }

            // An icon replaces the name text; without an icon, the name is shown as the subtitle.
            val hasIcon = brand.iconRes != null
            if (hasIcon) {
                imageView.setImageResource(brand.iconRes!!)
                imageView.contentDescription = brand.name
            } else {
                subtitleText.text = brand.name
            }
            imageView.visibility = if (hasIcon) View.VISIBLE else View.GONE
            subtitleText.visibility = if (hasIcon) View.GONE else View.VISIBLE

            titleText.apply {
                // With 2 of 3 items checked the badge shows 2; with none checked it is hidden.
                val count = brand.items.filter { it.isChecked }.size
                if (count > 0) {
                    text = count.toString()
                    show()
                } else {
                    hide()
                }
            }

            switchView.apply {
                // Detached first, so setting the bound state does not send a change for this
                // group, or for a group this holder showed before, to the handler.
                setOnCheckedChangeListener(null)
                // all is true for an empty list, so a group with no items shows the switch on.
                isChecked = brand.items.all { it.isChecked }

                setOnCheckedChangeListener { _, b ->
                    onBrandSwitchChanged(brand, b)
                }
            }

            recyclerView.apply {
                layoutManager = AutoAdjustGridLayoutManager(recyclerView.context, R.dimen.newsletter_grid_item_width)

                val adapter = SubscriptionAdapter(subscriptionHandler).also { it.submitList(brand.items) }
                setAdapter(adapter)
            }
        }
    }

    private fun onBrandSwitchChanged(
        brand: NewsletterGroup,
        b: Boolean
    ) {
        // Sends every item id in the group, with the group name and the new switch state.
        subscriptionHandler.updateNewsletters(brand.items.map { it.id }, brand.name, b)
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<NewsletterGroup> =
            object : DiffUtil.ItemCallback<NewsletterGroup>() {
                override fun areItemsTheSame(
                    oldBrand: NewsletterGroup,
                    newBrand: NewsletterGroup
                ): Boolean {
                    // Rows are the same group when their names match.
                    return oldBrand.name == newBrand.name
                }

                override fun areContentsTheSame(
                    oldBrand: NewsletterGroup,
                    newBrand: NewsletterGroup
                ): Boolean {
                    // Content equality relies on the item type's equals for each list element.
                    return oldBrand.items == newBrand.items
                }
            }

        private fun onNewsletterToggle(
            viewHolder: ListItemBoxBinding,
            isChecked: Boolean
        ) {
            with(viewHolder) {
                if (isChecked) {
                    recyclerView.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.GONE
                }
            }
        }

        private fun onToggleClicked(viewHolder: ListItemBoxBinding, it: View) {
            viewHolder.checkBox.toggle()
        }
    }
}
