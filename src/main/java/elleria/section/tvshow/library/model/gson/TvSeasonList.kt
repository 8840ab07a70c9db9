package elleria.section.tvshow.library.model.gson

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Class containing a [List] of [TvSeasonItem].
 */
@Keep
class TvSeasonList(
    @SerializedName("programs")
    val list: List<TvSeasonItem>
)
