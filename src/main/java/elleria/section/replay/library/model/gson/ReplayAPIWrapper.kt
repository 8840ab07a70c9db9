/*
 * Generic envelope whose JSON "data" member Gson maps into item, typed by T.
 */
package elleria.section.replay.library.model.gson

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ReplayAPIWrapper<T> {
    @SerializedName(value = "data")
    var item: T? = null
}
