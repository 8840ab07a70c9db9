/*
 * Shows events as image-and-title rows in a recycler list and opens an event's details on click.
 * Image height and placeholder options are read once from the themed context at construction. They
 * are handed, with one shared click listener, to every view holder the adapter creates. Binding
 * stores the scaled image address as a tag on the image view, and the listener reads it back for
 * the detail screen when it uses a shared image transition.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import elleria.section.events.library.model.Event

class EventsAdapter(themedContext: Context, cacheSize: Int = 800) : RecyclerViewTypedAdapter.ItemType<Event, EventsAdapter.EventViewHolder>(themedContext, cacheSize) {

    /**
     * Holds one row's image and title views; the listener, options and height are shared by all
     * holders of the same adapter.
     */
    class EventViewHolder(itemView: View,
            val clickListener: RecyclerViewTypedAdapter.OnItemClickListener<Event>, private val imageOptions: CardConfigs.CardConfig,
            private val imageHeight: Int)
        : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.image)
        private val titleView: TextView = itemView.findViewById(R.id.title)

        fun bind(event: Event) {
            // Passes the image view as the shared view, which the listener needs for the
            // transition.
            itemView.setOnClickListener { clickListener.onItemClick(event, imageView) }
            // A null Image leaves imageUrl null, and that null is still passed to the loader and
            // stored as the tag.
            val imageUrl = event.Image?.scaleToHeight(imageHeight)
            imageView.loadUrlWithPlaceholder(imageUrl, imageOptions)
            // The row's picture, that the detail shows at once under the shared element.
            imageView.setTag(R.id.event_orientation, imageUrl)
            titleView.text = event.Title
        }

    }

    // Opens the event details, with a shared image transition when the clicked view is an image that has content
    private val clickListener = RecyclerViewTypedAdapter.OnItemClickListener<Event> { item, sharedView ->
        var isUsingSharedAnimation = false
        // Without an Activity context, nothing is started on click.
        val activity: Activity? = if (themedContext is Activity) {
            themedContext
        } else {
            null
        }
        if (activity != null) {
            if (sharedView is ImageView) {
                // Always sharedView here, since the enclosing check has already proved it is an
                // ImageView.
                val sharedImage = if (sharedView is ImageView) {
                    sharedView
                } else null
                // Reads back the address stored in bind; any non-String tag becomes null.
                val orientation = sharedImage?.getTag(R.id.event_orientation)
                val orientationStr: String? = if (orientation is String) {
                    orientation
                } else {
                    null
                }
                // Only events whose image has content use the transition; otherwise the flag stays
                // false and the plain start below runs.
                if (item.Image?.hasImage() == true) {
                    isUsingSharedAnimation = true
                    val bundle = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity,
                                    sharedView,
                                    "animation_identifier_images")
                            .toBundle()
                    ContextCompat.startActivity(activity,
                            EventDetailIntents.createEventDetailIntent(activity, item.Id, item.Title, orientationStr),
                            bundle)
                }
            }

            // Covers a non-image shared view and an event without image content: details open with
            // no transition and no image address.
            if (!isUsingSharedAnimation) {
                activity.startActivity(
                        EventDetailIntents.createEventDetailIntent(activity, item.Id, item.Title))
            }
        }
    }
    private val imageOptions: CardConfigs.CardConfig
    private val imageHeight: Int

    /**
     * Runs before any holder is created, so every holder receives these values.
     */
    init {
        val res = themedContext.resources
        val placeholderSize = res.getDimensionPixelSize(2131165511)
        imageHeight = res.getDimensionPixelSize(2131165508)
        imageOptions = CardConfigs.newOptions().apply {
            // The error drawable is a square of placeholderSize on each side.
            error = DrawableFactory.createThemedDrawable(themedContext, placeholderSize, placeholderSize, 2131231776)
        }
    }

    /**
     * Tells the typed adapter which item class this item type handles.
     */
    override fun getItemClass(): Class<Event> {
        return Event::class.java
    }

    override fun bind(holder: EventViewHolder, item: Event) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): EventViewHolder {
        // Each new holder gets the adapter's shared listener, options and height.
        val holder = EventViewHolder(inflater.inflate(2131624303, parent, false),
                clickListener, imageOptions, imageHeight)
        return holder
    }

}
