package elleria.section.tvshow.library.model.gson

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Class containing a [List] of [T].
 */
@Keep
class TvShowCollectionsWrapper<T>(
    @SerializedName("collections")
    val items: List<T>? = null
)
