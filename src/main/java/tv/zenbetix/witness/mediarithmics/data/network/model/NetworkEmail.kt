/*
 * Optional hash, serialized under the $hash key.
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class NetworkEmail(
    @SerializedName("\$hash")
    var hash: String?
)
