package unnamed

import android.content.res.Resources

/**
 * The image resizer's size string ("WIDTHxHEIGHT") of a news image of the given size name, from
 * the default_image_width_/default_image_height_ integers: "thumb" (list rows), "medium" and
 * "large" (header cards); other names read as "medium".
 */
fun PicassoLoader.resolveSmallImageSize(res: Resources, size: String?): String {
    val (w, h) = when (size) {
        "thumb" -> R.integer.default_image_width_thumb to R.integer.default_image_height_thumb
        "large" -> R.integer.default_image_width_large to R.integer.default_image_height_large
        else -> R.integer.default_image_width_medium to R.integer.default_image_height_medium
    }
    return res.getInteger(w).toString() + "x" + res.getInteger(h)
}
