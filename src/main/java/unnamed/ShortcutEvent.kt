package unnamed

import android.content.Context

/**
 * What happened to a launcher shortcut, as the analytics see it. Navigator tracks OPENED when an
 * activity starts from a shortcut (the intent's "extra_shortcut_id").
 */
enum class ShortcutEvent(val label: String) {
    OPENED("opened");

    companion object {
        /** Sends the event "shortcut_<event>_<id>", e.g. "shortcut_opened_tvguide". */
        @JvmStatic
        fun track(context: Context?, event: ShortcutEvent, shortcutId: String?) {
            Analytics.trackEvent("shortcut_${event.label}_${shortcutId.orEmpty()}", context)
        }
    }
}
