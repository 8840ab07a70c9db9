/*
 * Holds an event's id, title, image and update timestamp, and resolves the events projection label
 * from string resources.
 */
package elleria.section.events.library.model

import android.content.Context

import androidx.annotation.Keep

import elleria.R
import elleria.library.model.gson.ImageTemplate

@Keep
class Event {

    var UpdatedAt: Long? = null
    var Title: String? = null
    var Id: Int = 0
    var Image: ImageTemplate? = null

    companion object {

        fun getProjectionLabel(context: Context): String {
            return context.getString(R.string.proj_events)
        }
    }
}
