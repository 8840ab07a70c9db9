package unnamed

import android.content.Context
import java.lang.ref.SoftReference

/**
 * What the analytics trackers are told about a screen or a tracked item (AnalyticsManager.trackContext,
 * the providers' setListener and trackEvent): its screen name (the page path), the item's title and
 * the context it was seen in, held softly.
 */
interface TrackedContext {
    /** The screen name, which the trackers send as the page path. */
    val screenName: String?

    /** The page path: the screen name. */
    val path: String?
        get() = screenName

    /** The viewed item's title, if any. */
    fun getTitle(): String?

    /** The context of the screen; it may have been reclaimed. */
    fun contextReference(): SoftReference<Context>?
}
