package unnamed

import android.content.Context
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import fr.playsoft.elleria.R

/**
 * A bouquet: a named set of channels, each with its number in this bouquet.
 */
class ChannelGroup {
    @JvmField var id = -1
    @JvmField var name: String? = null
    /** Label shown instead of the name, for the groups the app adds itself. */
    @JvmField var label: String? = null
    @JvmField var image: ImageTemplate? = null
    @JvmField var isDefault = false
    /** Bouquets are listed by decreasing sortOrder. */
    @JvmField var sortOrder = 0
    @JvmField var channels: ArrayList<ChannelLite> = ArrayList()

    val title: String?
        get() = label ?: name

    override fun toString() = title ?: ""

    companion object {
        /** Projection of a bouquet with its channels. */
        @JvmStatic
        fun getIds(context: Context): String = context.getString(R.string.proj_package, ChannelLite.getProjection(context))
    }
}
