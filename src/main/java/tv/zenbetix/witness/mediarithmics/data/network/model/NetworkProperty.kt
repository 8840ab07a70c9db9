/*
 * Gson model of screen and event fields, each serialized under its snake_case JSON name.
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import com.google.gson.annotations.SerializedName

data class NetworkProperty(
    @SerializedName("screen_name") var screenName: String?,
    @SerializedName("screen_title") var screenTitle: String?,
    @SerializedName("event_action") var eventAction: String?,
    @SerializedName("event_category") var eventCategory: String?,
    @SerializedName("event_label") var eventLabel: String?
) {
    /**
     * Screen-only form; the three event fields start as null.
     */
    constructor(screenName: String?, screenTitle: String?) : this(screenName, screenTitle, null, null, null)
}
