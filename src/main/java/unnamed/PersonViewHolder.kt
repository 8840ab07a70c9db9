package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.People
import unnamed.CardConfigs.CardConfig

/**
 * A person's card (an event's player): the photo at the given size, tagged with its address under
 * grid_item_img_view for the person screen's transition, and the name.
 */
open class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.image)
    private val name: TextView = itemView.findViewById(R.id.title)

    fun imageView(): ImageView = image

    fun nameView(): TextView = name

    fun bindPerson(person: People?, imageSize: String, imageOptions: CardConfig) {
        val url = person?.image?.exactSize(imageSize)
        image.setTag(R.id.grid_item_img_view, url)
        image.contentDescription = person?.fullname
        image.loadUrlWithPlaceholder(url, imageOptions)
        name.text = person?.fullname
    }
}
