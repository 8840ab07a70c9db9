/*
 * Generic envelope whose data field is parsed into item, which stays null if the field is absent.
 */
package elleria.section.videos.library.model.gson

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VideoAPIWrapper<T> {
    @SerializedName("data")
    var item: T? = null
}
