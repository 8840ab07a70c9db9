/*
 * Callback for a reminder, identified by a string id, that has changed.
 */
package unnamed

import android.content.Context

interface ReminderChangeListener {

	fun onReminderChanged(context: Context, id: String)

}
