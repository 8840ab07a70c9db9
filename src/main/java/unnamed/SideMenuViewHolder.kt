package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.init.NavigationCommon

/**
 * One row of the drawer menu: the item's icon (its image URL, whose "{size}" takes the row's size
 * label, else the section's own icon, else the placeholder), its label, and a badge while the
 * section has news the user has not seen.
 */
class SideMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById(R.id.icon)
    private val label: TextView = itemView.findViewById(R.id.label)
    private val badge: View = itemView.findViewById(R.id.badge)

    fun bind(item: NavigationCommon.MenuItem, sizeLabel: String, options: CardConfigs.CardConfig, placeholder: Drawable?) {
        val context = itemView.context
        label.text = item.Label
        badge.visibility = if (DrawerBadgeManager.hasUnviewedBadge(item)) View.VISIBLE else View.GONE

        val image = item.Image
        if (!image.isNullOrEmpty()) {
            options.placeholder = placeholder
            options.error = placeholder
            CardConfigs.loadInto(icon, image.replace("{size}", sizeLabel), options, null)
        } else {
            CardConfigs.cancelImageView(icon)
            val resId = item.getResourceImage(context, item.Id)
            if (resId > 0) {
                icon.setImageResource(resId)
            } else {
                icon.setImageDrawable(placeholder)
            }
        }
    }
}
