/*
 * Timestamped, named event with optional properties, serialized under $ts, $event_name and
 * $properties.
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class NetworkEvent(
    @SerializedName("\$ts")
    var timestamp: Long,
    @SerializedName("\$event_name")
    var eventName: String,
    @SerializedName("\$properties")
    var properties: NetworkProperty?
)
