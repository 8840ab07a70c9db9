/*
 * Loads one Brightcove video for videoId as soon as the view model is built and publishes it
 * through video(). isLoading is true while the request runs. Consent, account id and policy key
 * come from the provider config read at construction.
 */
package com.telsanex.youpub.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import kotlinx.coroutines.launch
import unnamed.PluginLoader
import unnamed.UrlBuilder

@Keep
class BrightcoveVideoViewModel(
    application: Application,
    val videoId: String,
    private var eventEmitter: EventEmitter?
): AndroidViewModel(application){
    private var liveData: MutableLiveData<Video> = MutableLiveData()
    private val youpubConfig = PluginLoader.getProviderConfig(application)
    var isLoading = false
        private set


    init {
        work()
    }

    private fun work() {
        // viewModelScope cancels the load when the view model is cleared. It runs on the main
        // thread, so liveData.value can be set directly.
        viewModelScope.launch {
            isLoading = true

            val consent = youpubConfig.getConsentState(getApplication())
            val accountId = youpubConfig.getAccountId(getApplication())
            val policyKey = youpubConfig.getPolicyKey(getApplication())
            val video = UrlBuilder.getVideoOnNetwork(consent, eventEmitter,accountId,policyKey,videoId)
            isLoading = false
            // A missing video is published as null, so observers must handle a null value.
            liveData.value = video
            if (video == null) "no video for id $videoId"

        }
    }

    override fun onCleared() {
        super.onCleared()
        eventEmitter = null
    }

    fun video(): LiveData<Video>  = liveData
}
