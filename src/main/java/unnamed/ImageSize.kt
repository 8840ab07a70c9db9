package unnamed

import android.content.res.Resources

/**
 * Returns a standard image size for use in a card item, scaled by the density multiplier. Base values come from integer resources.
 *
 * @param resources
 * The global Resources object.
 * @param key
 * The image size. Valid values are 'large', 'medium' and 'thumb' .
 * @return The size as "WIDTHxHEIGHT", or an empty string for an unknown key.
 */
fun CardConfigs.resolveImageSize(resources: Resources, key: String): String {

    val mediaMultiplier = this.getDensityScale(resources)
    val cache = getSizeCache(6)

    // Results are cached per key, so later resource changes are not picked up for a key already
    // stored.
    var value = cache[key]
    if(value == null)
    {
        when(key)
        {
            "large" ->{
                // With width 300, height 200 and an integer multiplier of 2, this gives "600x400".
                value = "${resources.getInteger(R.integer.card_large_media_width) * mediaMultiplier}x${resources.getInteger(R.integer.card_large_media_height) * mediaMultiplier}"
            }

            "medium" ->{
                value = "${resources.getInteger(R.integer.card_medium_media_width) * mediaMultiplier}x${resources.getInteger(R.integer.card_medium_media_height) * mediaMultiplier}"
            }

            "thumb" ->{
                value = "${resources.getInteger(R.integer.card_thumb_media_width) * mediaMultiplier}x${resources.getInteger(R.integer.card_thumb_media_height) * mediaMultiplier}"
            }
        }
        cache.put(key, value)
    }
    // An unknown key yields an empty string.
    return value ?: ""
}
