/*
 * Loads the replay channel list from the replay service and publishes it, wrapped in a Resource,
 * through the inherited result holder.
 */
package unnamed

import android.app.Application

import java.util.ArrayList

import elleria.R

import elleria.section.replay.library.model.gson.VodProviderLite

class ReplayChannelsViewModel(application: Application) : ReplayResourceViewModel<ArrayList<VodProviderLite>>(application) {
    val channelsLiveData: ResultHolder<Resource<ArrayList<VodProviderLite>>>
        get() {
            // Each read of this property calls load() before the holder is returned.
            load()
            return result
        }

    override val className: String
        get() = "ReplayChannels"

    override val payload: String
        get() = ""

    override fun fetchData(): Boolean {
        val call = replayService.getAllChannels(app.getString(R.string.proj_replay_providers))
        val apiResult = API.performRequest(app, call)
        val response = Resource<ArrayList<VodProviderLite>>()
        response.code = apiResult.code
        response.success = apiResult.success
        response.error = apiResult.error
        // On failure data stays unset, so observers receive only the code, success flag and error.
        if (apiResult.isSuccessful) {
            response.data = apiResult.data!!.item?.channels
        }
        result.postValue(response)
        return response.success
    }
}
