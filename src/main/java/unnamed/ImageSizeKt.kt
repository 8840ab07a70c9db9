/*
 * Turns a named image size into a "width x height" string scaled by screen density, caching
 * results per name.
 */
package unnamed

import android.content.res.Resources

@JvmName("resolveImageSize") internal fun PicassoLoader.resolveImageSize(resources: Resources, imageSize: String): String {

    val densityScale = getDensityScale(resources)
    val sizeCache = getSizeCache(7)

    var result: String? = sizeCache[imageSize]

    if (result == null) {
        // For example, a medium width of 100, a height of 60 and a scale of 2 give 200x120;
        // unknown names give null.
        result = when (imageSize) {
            "large" -> "${resources.getInteger(R.integer.default_image_width_large) * densityScale}" +
                "x${resources.getInteger(R.integer.default_image_height_large) * densityScale}"
            "medium" -> "${resources.getInteger(R.integer.default_image_width_medium) * densityScale}" +
                    "x${resources.getInteger(R.integer.default_image_height_medium) * densityScale}"
            "thumb" -> "${resources.getInteger(R.integer.default_image_width_thumb) * densityScale}" +
                    "x${resources.getInteger(R.integer.default_image_height_thumb) * densityScale}"
            else -> null
        }

        sizeCache.put(imageSize, result)
    }

    // Null also means a cache miss, so unknown names are recomputed on every call and come back as
    // an empty string.
    return result ?: ""
}
