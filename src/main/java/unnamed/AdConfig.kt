/*
 * Read-only settings for an ad request: placement, tracking, ad type pairs, user agent, locale,
 * test mode.
 */
package unnamed

public interface AdConfig {
    val placementId: String
    val trackingId: String?

    val adTypes: Array<ValuePair<String?, String?>>

    val isTestMode: Boolean
    val userAgent: String
    val country: String
    val language: String?
}
