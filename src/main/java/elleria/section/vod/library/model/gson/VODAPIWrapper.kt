/*
 * Gson envelope: the response's "data" payload lands in item, null when absent.
 */
package elleria.section.vod.library.model.gson

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
@Suppress("unused")
class VODAPIWrapper<T> {

    @SerializedName("data")
    var item: T? = null
}
