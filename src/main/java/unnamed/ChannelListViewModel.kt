package unnamed

import android.app.Application
import android.text.TextUtils
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.base.BaseViewModel
import elleria.library.manager.AccountManager2
import elleria.library.model.gson.channel.ChannelLite

/**
 * The channels of the day grid (DayChannelsFragment): the channels of a package in the package's
 * order. Package -1 is the user's custom guide (every channel, kept and ordered by the guide's
 * channel ids); -2 or 0 the default package. A failed request gives an empty list.
 */
class ChannelListViewModel(application: Application) : BaseViewModel<List<ChannelLite>>(application) {
    private var packageId: Int = -2

    override val payload: String
        get() = packageId.toString()

    val isLoading: Boolean
        get() = loading

    override fun fetchData(): Boolean {
        val api = app.get<APIPrismaService>()
        val channels = ArrayList<ChannelLite>()
        val customGuide = AccountManager2.getInstance().getSetting(app, "tvguideElleria")
        if (packageId == -1 && !TextUtils.isEmpty(customGuide)) {
            val response = RequestHelper.performRequestPrisma(app, api.getAllChannels(ChannelLite.getProjection(app)))
            if (response.isSuccess() && response.data != null) {
                channels.addAll(response.data)
                ChannelLite.orderAndFilterByCustomGuid(channels, customGuide)
            }
        } else {
            val id = if (packageId > 0) packageId.toString() else "default"
            val response = RequestHelper.performRequestPrisma(app, api.getPackage(id, ChannelGroup.getIds(app)))
            if (response.isSuccess() && response.data != null) {
                val group = response.data!!
                channels.addAll(group.channels)
                ChannelLite.sortByPackageId(channels, group.id)
            }
        }
        result.postValue(channels)
        return channels.isNotEmpty()
    }

    fun loadChannels(packageId: Int): ResultHolder<List<ChannelLite>> {
        this.packageId = packageId
        load()
        return result
    }
}
