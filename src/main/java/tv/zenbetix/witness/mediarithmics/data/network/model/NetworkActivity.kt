/*
 * Gson request body for one user activity, built from nested location, email-hash and event
 * objects; most keys are dollar-prefixed, but isConnected, accountType and isPremium keep their
 * property names.
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and field names through shrinking, so Gson reflection still maps them.
 */
@Keep
internal data class NetworkActivity(
    @SerializedName("\$ts")
    var timestamp: Long,
    @SerializedName("\$type")
    var type: String,
    @SerializedName("\$app_id")
    var appId: String,
    @SerializedName("\$device")
    var device: String,
    @SerializedName("\$user_agent_id")
    var userAgent: String,
    @SerializedName("\$session_status")
    var sessionStatus: String?,
    @SerializedName("\$location")
    var location: NetworkLocation?,
    @SerializedName("\$email_hash")
    var emailHash: NetworkEmail?,
    var isConnected: Boolean,
    var accountType: String?,
    var isPremium: Boolean,
    @SerializedName("\$events")
    var events: List<NetworkEvent>?
)
