/*
 * Optional zip code, serialized under the $zip_code key.
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class NetworkLocation(
    @SerializedName("\$zip_code")
    var zipCode: String?
)
