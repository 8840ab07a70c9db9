package unnamed

import android.text.TextUtils
import java.util.Locale
import tv.zenbetix.adsmanager.common.GenericAd

/**
 * Builds the targeting key/values map for this ad from [config].
 *
 * @return the targeting map, or null when [config] is null
 */
fun GenericAd.buildTargeting(config: AdConfig?): Map<String, List<String>>? {
    if (config == null) return null
    val result = HashMap<String, List<String>>()
    val language = config.language
    // Null or empty values leave their key out of the map.
    if (!TextUtils.isEmpty(language)) result["id"] = listOf(sanitizeKey(language))
    val placementId = config.placementId
    if (!TextUtils.isEmpty(placementId)) result["title"] = listOf(sanitizeKey(placementId))
    val trackingId = config.trackingId
    if (!TextUtils.isEmpty(trackingId)) result["path"] = listOf(sanitizeKey(trackingId))
    val country = config.country
    if (!TextUtils.isEmpty(country)) result["section"] = listOf(sanitizeKey(country))
    // Always set, even when every other field is empty.
    result["type"] = listOf(if (config.isTestMode) "HP" else "autres")
    val adTypes = config.adTypes
    if (adTypes != null) {
        for (entry in adTypes) {
            val key = entry.first
            val value = entry.second
            // Pairs with an empty key or value are dropped. A value is split on commas and each
            // part sanitized, so "Sport Auto, News" gives ["sport_auto", "news"].
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // A later pair whose key sanitizes to the same string replaces the earlier one.
                result[sanitizeKey(key)] = value!!.split(',').map { sanitizeKey(it) }
            }
        }
    }
    return result
}

private val NON_SLUG_CHARS = Regex("[^0-9a-z_]")

// Lower-cases and trims the value, then replaces every character outside [0-9a-z_] with '_'
private fun sanitizeKey(s: String?): String {
    // Lower-casing uses the default locale, so some letters can map differently depending on the
    // device.
    val trimmed = (s ?: "").lowercase(Locale.getDefault()).trim()
    return NON_SLUG_CHARS.replace(trimmed, "_")
}
