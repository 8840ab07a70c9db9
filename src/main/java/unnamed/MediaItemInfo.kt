/*
 * Holds a media item's texts, image URL, link, visibility and a soft reference to a Context, and
 * exposes them through MediaItemBase's getters.
 */
package unnamed

import android.content.Context
import java.lang.ref.SoftReference

class MediaItemInfo(
    title: String?,
    description: String?,
    subtitle: String?,
    imageUrl: String?,
    link: String?,
    isVisible: Boolean,
    contextRef: SoftReference<Context>?
) : MediaItemBase() {

    private val title: String? = title
    private val subtitle: String? = subtitle
    private val description: String? = description

    private val imageUrl: String? = imageUrl
    private val link:
        String? = link

    private val isVisible: Boolean = isVisible

    /**
     * A soft reference lets the Context be collected under memory pressure, so get() on it may
     * return null.
     */
    private val contextRef: SoftReference<Context>? = contextRef

    /**
     * Builds a visible item with no image or link and wraps the given context in a new soft
     * reference.
     */
    constructor(title: String?, description: String?, subtitle: String?, context: Context) : this(title, description, subtitle, null, null, true, SoftReference(context))


    /**
     * Returns the title field, while getTitle below returns the description field.
     */
    override fun getDescription(): String? {
        return title;
    }

    override fun getContextRef():
        SoftReference<Context>? = contextRef


    override fun getSubtitle() = subtitle

    override fun getImageUrl(): String? {
        return imageUrl;

    }

    override fun isVisible() = isVisible

    override fun getLink() = link

    override fun getTitle(): String? {
        return description;
    }
}
