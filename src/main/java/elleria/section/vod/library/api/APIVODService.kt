package elleria.section.vod.library.api

import androidx.annotation.Keep

import elleria.section.vod.library.model.gson.VODAPIWrapper
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VodItems

import retrofit2.http.GET as dl1
import retrofit2.Call as mw
import retrofit2.http.Query as ws3

/**
 * Both calls use the same endpoint; the query string alone selects the payload, which comes
 * wrapped under "data".
 */
@Keep
interface APIVODService {

    @dl1("/v3/")
    fun getVODHome(
            @ws3("query") query: String): mw<VODAPIWrapper<VODHome>>

    @dl1("/v3/")
    fun getVodItems(
            @ws3("query") query: String): mw<VODAPIWrapper<VodItems>>
}
