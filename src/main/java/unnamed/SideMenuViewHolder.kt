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
        // hasUnviewedBadge is true when no badge waits on the section (or, for an entry with sub-sections, on any of them)
        badge.visibility = if (DrawerBadgeManager.hasUnviewedBadge(item)) View.GONE else View.VISIBLE

        val image = item.Image
        if (!image.isNullOrEmpty()) {
            options.placeholder = placeholder
            options.error = placeholder
            CardConfigs.loadInto(icon, image.replace("{size}", sizeLabel), options, null)
        } else {
            CardConfigs.cancelImageView(icon)
            val resId = item.getResourceImage(context, item.Id)
            // A section whose title id is no drawable (the newsletters' title string) gets the placeholder
            if (resId > 0 && context.resources.getResourceTypeName(resId) == "drawable") {
                icon.setImageResource(resId)
            } else {
                icon.setImageDrawable(placeholder)
            }
        }
    }
}
