/*
 * Builds the intent that opens the event detail screen, carrying the event id and, when present, a
 * title and an image.
 */
@file:JvmName("EventDetailIntents")

package unnamed

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import elleria.section.events.ui.detail.EventDetailActivity

fun ActivityLauncher.createEventDetailIntent(
        context: Context,
        eventId: Int,
        title: String?,
        image: String? = null): Intent {
    val bookMovie = Intent(context, EventDetailActivity::class.java)
    // Together with CLEAR_TOP, an EventDetailActivity already on the back stack is reused and the
    // activities above it are removed, so no second copy is stacked.
    bookMovie.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    bookMovie.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // TextUtils.isEmpty skips both a null and an empty image, while an empty title is still added.
    if (!TextUtils.isEmpty(image)) {
        bookMovie.putExtra("extra_image", image)
    }
    bookMovie.putExtra("extra_event_id", eventId)
    if (title != null) {
        bookMovie.putExtra("extra_title", title)
    }
    return bookMovie
}
