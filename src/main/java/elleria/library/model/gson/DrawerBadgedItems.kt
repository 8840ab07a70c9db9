package elleria.library.model.gson

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One entry of the remote config "drawer_badged_items" (a JSON list): a badge campaign, named by
 * its identifier, shown on the menu items of the listed sections until the user opens them.
 */
@Keep
class DrawerBadgedItems(
    @SerializedName("identifier") val Identifier: String = "",
    @SerializedName("sections_ids") val SectionsIds: List<String> = emptyList()
)
