/*
 * Maps an image size name to a WIDTHxHEIGHT string scaled by the density scale, caching results
 * per size name.
 */
package unnamed

import android.content.res.Resources

internal fun CardConfigs.resolveSmallImageSize(resources: Resources, imageSize: String): String {
  val density = getDensityScale(resources)
  val cache = getSizeCache(3)
  var size: String? = cache.get(imageSize)
  if (size == null) {
    // Any name other than large, medium or thumb yields null, and the function then returns an
    // empty string.
    size = when (imageSize) {
      "large" -> "${resources.getInteger(2131492871) * density}x${resources.getInteger(2131492870) * density}"
      "medium" -> "${resources.getInteger(2131492873) * density}x${resources.getInteger(2131492872) * density}"
      "thumb" -> "${resources.getInteger(2131492875) * density}x${resources.getInteger(2131492874) * density}"
      else -> null
    }
    cache.put(imageSize, size)
  }
  return size
    .orEmpty()
}

internal fun CardConfigs.resolveLargeImageSize(resources: Resources, imageSize: String): String {
  val density = getDensityScale(resources)
  val cache = getSizeCache(10)
  var size: String? = cache.get(imageSize)
  if (size == null) {
    // Every known name maps to the same pair of dimensions; besides the one pair, only the cache
    // differs, taken from getSizeCache(10) rather than 3.
    size = when (imageSize) {
      "large",
      "medium",
      "thumb" -> "${resources.getInteger(2131492878) * density}x${resources.getInteger(2131492877) * density}"
      else -> null
    }
    cache.put(imageSize, size)
  }
  return size
    .orEmpty()
}
