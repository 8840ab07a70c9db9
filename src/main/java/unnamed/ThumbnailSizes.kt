package unnamed

import android.content.res.Resources

/**
 * Thumbnail size taken from the size cache under "thumb"; when missing it is computed from an
 * integer resource scaled by the density value and stored there.
 */
fun PicassoLoader.getThumbWidth(resources: Resources): Int {
    val densityScale = getDensityScale(resources)
    val sizes = getSizeCache(9)
    // Stored as a string in size cache 9 and parsed back on every call.
    var id = sizes.get("thumb")
    if (id == null) {
        // integer resource holding the base thumbnail size
        id = (resources.getInteger(2131492876) * densityScale).toString()
        sizes.put("thumb", id)
    }
    return Integer.parseInt(id)
}
