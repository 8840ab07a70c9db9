package unnamed

import android.app.Application
import android.content.Context
import elleria.library.api.APIPrismaService
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.channel.ChannelLite
import org.koin.android.ext.android.get

/**
 * The saved custom guide of the tablet screen (ChannelFilterFragment): every channel (GET
 * channels.json), kept and ordered as the "tvguideElleria" setting lists their ids. A failed
 * request gives an empty list.
 */
class ChannelsLoader(context: Context) : TaskLoader<ArrayList<ChannelLite>>(context) {

    override fun loadInBackground(): ArrayList<ChannelLite> {
        val app = context.applicationContext as Application
        val guide = BaseAccountManager.getInstance().getSetting(app, "tvguideElleria")
        val api = app.get<APIPrismaService>()
        val response = RequestHelper.performRequestPrisma(app, api.getAllChannels(ChannelLite.getProjection(app)))
        val channels = ArrayList<ChannelLite>()
        if (response.isSuccess && response.data != null) {
            channels.addAll(response.data)
            ChannelLite.orderAndFilterByCustomGuid(channels, guide)
        }
        return channels
    }
}
