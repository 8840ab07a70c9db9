/*
 * Binds PersonLite items to CastingViewHolder rows in a typed RecyclerView adapter. The card
 * options and image size are computed once in init and shared by every bind call. A tap on a row
 * opens a people screen for the item's person.
 */
package unnamed

import android.app.Activity
import android.content.res.Resources
import android.view.ViewGroup
import elleria.library.model.gson.PersonLite
import unnamed.DrawableFactory.createThemedDrawable

internal class CastingItemBinder(activity: Activity,
                                 layoutId: Int = 600) : RecyclerViewTypedAdapter.ItemType<PersonLite, CastingViewHolder>(activity, layoutId) {

    private val options: CardConfigs.CardConfig
    private val imageSize: String

    /**
     * Does nothing when the item's person is null, so a tap on such a row starts no activity.
     */
    private val clickListener = RecyclerViewTypedAdapter.OnItemClickListener.create<PersonLite> {
        data, _ ->

        val person = data.person

        if (person != null) {
            val key = AppIntents.createPeopleIntent(activity, person, null)
            activity.startActivity(key)
        }
    }

    init {
        val resources: Resources = activity.resources

        options = CardConfigs.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.casting_item_width)
            height = resources.getDimensionPixelSize(R.dimen.casting_item_height)
            // The error drawable matches the card width and height. Its progress size is 1.5 times
            // the toolbar height, truncated to an int, so a 56 px toolbar gives 84.
            error = createThemedDrawable(
                    activity,
                    width,
                    height,
                    R.drawable.ic_no_casting,
                    progressSize = ((resources.getDimensionPixelSize(R.dimen.material_toolbar_height) * 1.5).toInt()))
        }

        // Resolved once here, so each bind reuses the same size string.
        imageSize = CardConfigs.resolvePersonImageSize(resources, "medium")
    }

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<PersonLite>? {
        return clickListener
    }

    override fun getItemClass(): Class<PersonLite> {
        return PersonLite::class.java
    }

    override fun createViewHolder(parent: ViewGroup): CastingViewHolder {
        val layoutInflater = inflater
        val view = layoutInflater.inflate(R.layout.item_casting, parent, false)

        return CastingViewHolder(view)
    }

    override fun bind(holder: CastingViewHolder, item: PersonLite) {
        holder.bindPerson(item, imageSize, options)
    }
}
