package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.PersonLite

/**
 * One person of a program's casting (item_casting): photo, name, and the role or job.
 */
class CastingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val photo: ImageView? = view.findViewById(R.id.casting_photo)
    private val name: TextView? = view.findViewById(R.id.casting_name)
    private val role: TextView? = view.findViewById(R.id.casting_role)

    fun bindPerson(item: PersonLite, imageSize: String, options: CardConfigs.CardConfig) {
        val person = item.person
        name?.text = person?.fullname ?: listOfNotNull(person?.firstname, person?.lastname).joinToString(" ")
        // The role played (actors), else the job (director, presenter...).
        role?.text = item.role ?: item.job
        photo?.loadUrlWithPlaceholder(person?.image?.exactSize(imageSize), options)
    }
}
