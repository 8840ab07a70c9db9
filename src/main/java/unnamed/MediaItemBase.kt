package unnamed

import android.content.Context
import java.lang.ref.SoftReference

/**
 * A screen or item that the app shows and tracks (MediaItemInfo): its texts, image, link and
 * context. As a [TrackedContext], its screen name is its description and its context its
 * contextRef.
 */
abstract class MediaItemBase : TrackedContext {
    abstract fun getDescription(): String?
    abstract fun getContextRef(): SoftReference<Context>?
    abstract fun getSubtitle(): String?
    abstract fun getImageUrl(): String?
    abstract fun isVisible(): Boolean
    abstract fun getLink(): String?

    override val screenName: String?
        get() = getDescription()

    override fun contextReference(): SoftReference<Context>? = getContextRef()
}
