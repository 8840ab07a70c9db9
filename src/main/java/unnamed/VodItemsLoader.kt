/*
 * Loads one page of VOD items for a type and an optional provider filter. fetch stores the query
 * parameters before calling refresh, so they are in place by the time it runs. The fetchData
 * override reads them to build the request, and payload encodes them into a key string. The
 * outcome is posted to result, which fetch returns.
 */
package unnamed

import android.app.Application
import elleria.section.vod.library.model.gson.VodItems

class VodItemsLoader(application: Application) : VodViewModel<VodItems>(application) {

    private var pageNumber: Int = 0
    private var pageSize: Int = 0
    /**
     * Stays -1 until fetch supplies a type.
     */
    private var type: Int = -1
    private var filter: VodProvider? = null

    fun fetch(
        page: Int,
        pageSize: Int,
        type: Int,
        filter: VodProvider?
    ): ResultHolder<Resource<VodItems>> {
        this.pageNumber = page
        this.pageSize = pageSize
        this.type = type
        this.filter = filter

        refresh()

        return result
    }

    override val payload: String
        get() = "$pageNumber.$pageSize.$type." + filter?.itemId

    override fun fetchData(): Boolean {
        // The offset is (pageNumber - 1) * pageSize, so pages are 1-based: page 3 with size 20
        // starts at item 40.
        val url = apiService.getVodItems(
            getApplication<Application>().getString(
                R.string.vods,
                pageSize,
                (pageNumber - 1) * pageSize,
                filter?.type,
                type
            )
        )

        val response = API.performRequest(
            getApplication(),
            url
        )
        // A successful response without items yields an empty list instead of null
        val resultHolder: Resource<VodItems> = toResultState(response)
        if (resultHolder.success && resultHolder.data == null) {
            resultHolder.data = VodItems(listOf())
        }

        result.postValue(resultHolder)
        // The return value reports only success; the items reach callers through result.
        return resultHolder.success
    }
}
