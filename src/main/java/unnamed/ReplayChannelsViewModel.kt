package unnamed

import android.app.Application

import java.util.ArrayList

import elleria.section.replay.library.model.gson.VodProviderLite

class ReplayChannelsViewModel(application: Application) : ReplayResourceViewModel<ArrayList<VodProviderLite>>(application) {
    /**
     * Every read of this property calls load again before returning the shared live data.
     */
    val channelsLiveData: BaseViewModel<Resource<ArrayList<VodProviderLite>>>.SourceLiveData<Resource<ArrayList<VodProviderLite>>>
        get() {
            load()
            return getLiveData()
        }

    override fun getLogTag(): String {
        return "ReplayChannels"
    }

    override fun loadChannels(): Boolean {
        val call = replayService.getAllChannels(application.getString(R.string.proj_replay_providers))
        val r = RequestHelper.performRequest(application, call)
        val response = Resource<ArrayList<VodProviderLite>>()
        // The status fields are copied even when the request fails, so observers always receive
        // the error.
        response.handled = r.handled
        response.code = r.code
        response.success = r.success
        response.error = r.error
        if (r.isSuccessful) {
            // The data stays null on failure, or when the response has no item.
            var replay = r.data!!.item
            response.data = replay?.channels
        }
        // postValue is used so this can run off the main thread.
        getLiveData().postValue(response)
        return response.handled
    }
}
