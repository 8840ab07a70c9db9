/*
 * Binds a row whose item view is itself a RecyclerView, turning it into a horizontal, padded and
 * evenly spaced list of provider items drawn by the shared presenter.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.ui.view.recyclerview.SpacingItemDecoration

class ReplayChannelTypeViewHolder(
    view: View,
    private val presenter: VodProviderAdapter
) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.ViewHolderBinder {
    fun bind(categories: VodProviderLiteList) {
        // If the item view is not a RecyclerView, bind leaves it untouched.
        val list = itemView as? RecyclerView
        if (list != null) {
            val adapter = RecyclerViewTypedAdapter(presenter).apply { setItems(categories as List<Any>) }

            list.setAdapter(adapter)
            list.setClipToPadding(false)
            list.setPadding(
                list.getResources().getDimension(R.dimen.dp_10th).toInt(),
                0,
                list.getResources().getDimension(R.dimen.dp_10th).toInt(),
                0
            )
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps the layout order
            // unreversed.
            list.setLayoutManager(
                LinearLayoutManager(
                    itemView.getContext(),
                    0,
                    false
                )
            )
            // A recycled holder keeps its earlier decorations, so removing the one at index 0
            // stops spacing from stacking on each rebind.
            if (list.getItemDecorationCount() > 0) {
                list.removeItemDecorationAt(0)
            }
            list.addItemDecoration(
                SpacingItemDecoration(list.getResources().getDimensionPixelSize(R.dimen.grid_interval))
            )
        }
    }

    override fun unbind() {
        itemView.setOnClickListener(null)
    }
}
