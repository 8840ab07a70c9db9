/*
 * Gson model for one season entry, mapping publicId, collectionItemTitle and collectionItemIndex
 * to renamed properties, with a helper that formats a short season label.
 */
package elleria.section.tvshow.library.model.gson

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import elleria.R
import elleria.library.model.gson.ImageTemplate

@Keep
class TvSeasonItem(
    @SerializedName("publicId") val id: Int,
    @SerializedName("collectionItemTitle") val title: String?,
    @SerializedName("collectionItemIndex") val position: Int?,
    val synopsis: String?,
    val image: ImageTemplate?,
) {

    companion object {

        fun formatSeasonLabel(
            context: Context,
            tvShowId: String,
            seasonNumber: Int,
            episodeNumber: Int,
            listSize: Int,
        ): String {
            // All four values go to the resource as strings, in the order show id, season,
            // episode, list size.
            return context.getString(R.string.details_season_label_short, tvShowId, seasonNumber.toString(), episodeNumber.toString(), listSize.toString())
        }

    }
}
