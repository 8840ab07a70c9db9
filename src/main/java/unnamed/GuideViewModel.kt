package unnamed

import android.app.Application
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.channel.ChannelLite

/**
 * Every channel the custom guide can hold (ChannelPickerFragment): GET the whole channel list with
 * the channel projection. The answer is posted as is, a failed one too (success false).
 */
class GuideViewModel(application: Application) : BaseViewModel<PrismaResponse<ArrayList<ChannelLite>>>(application) {

    override val payload: String
        get() = "all"

    override fun fetchData(): Boolean {
        val api = app.get<APIPrismaService>()
        val response = RequestHelper.performRequestPrisma(app, api.getAllChannels(ChannelLite.getProjection(app)))
        result.postValue(response)
        return response.isSuccess
    }

    fun getChannels(): ResultHolder<PrismaResponse<ArrayList<ChannelLite>>> {
        if (result.value == null && !loading) {
            load()
        }
        return result
    }
}
