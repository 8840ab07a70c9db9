package elleria.section.replay.library.api

import androidx.annotation.Keep
import elleria.section.replay.library.model.gson.ReplayAPIWrapper
import elleria.section.replay.library.model.gson.ReplayChannels
import elleria.section.replay.library.model.gson.ReplayHome
import elleria.section.replay.library.model.gson.VodPrograms
import retrofit2.Call as Call2
import retrofit2.http.GET as HttpGet
import retrofit2.http.Query as QueryParam

/**
 * Keep stops code shrinking from removing or renaming this interface or its annotated methods.
 */
@Keep
interface APIReplayV3Service {
    /**
     * All three calls use the same /v3/ path. Only the query string and the expected wrapper
     * payload differ.
     */
    @HttpGet("/v3/")
    fun getReplays(@QueryParam("query") query: String): Call2<ReplayAPIWrapper<VodPrograms>>

    @HttpGet("/v3/")
    fun getReplayHome(@QueryParam("query") query: String): Call2<ReplayAPIWrapper<ReplayHome>>

    @HttpGet("/v3/")
    fun getAllChannels(@QueryParam("query") query: String): Call2<ReplayAPIWrapper<ReplayChannels>>
}
