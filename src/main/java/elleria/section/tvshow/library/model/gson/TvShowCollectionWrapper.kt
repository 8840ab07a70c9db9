package elleria.section.tvshow.library.model.gson

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Class containing a [T].
 */
@Keep
class TvShowCollectionWrapper<T>(
    @SerializedName("collection")
    val item: T? = null
)
