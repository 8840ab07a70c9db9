/*
 * Loads one page of videos related to a given video and publishes the outcome to the inherited
 * result holder. requestRelatedVideos stores the paging and exclusion parameters and then calls
 * refresh. fetchData builds a query string from those parameters, performs the request and posts
 * the wrapped result.
 */
package unnamed

import android.app.Application
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import retrofit2.Call

class RelatedVideosViewModel(application: Application) :
    BaseVideosViewModel<VideoCategoriesWrapper.Videos.List>(application) {

    private var relatedPage: Int = 1
    private var pageSize: Int = 10
    private var videoBoneUUID: String? = null
    private var excludedIds: String? = null

    override fun fetchData(): Boolean {
        // Pages start at 1. Example: page 3 with size 10 gives offset 20.
        val startOffset = (relatedPage - 1) * pageSize
        // A null or empty exclusion list leaves the clause empty, so the query does not filter any
        // IDs.
        val excludedClause = when {
            excludedIds.isNullOrEmpty() -> ""


            else ->   app.getString(2131953214,
                excludedIds)
        }


        val query = app.getString(
            2131953213,
            videoBoneUUID,
            pageSize,
            startOffset,
            excludedClause
        )
        val pixel: Call<VideoAPIWrapper<VideoCategoriesWrapper.Videos.List>> = videosService.getVideosRelated(query)
        val slot = API.performRequest(app, pixel)
        val tick = copyWrapperResult(slot)

        result.postValue(tick)

        // The return value reports whether the request succeeded. The caller gets the data through
        // the posted result.
        return tick.success
    }

    /**
     * The fields are set before refresh runs, so the fetch reads the new values. The returned
     * holder is the same instance on every call.
     */
    fun requestRelatedVideos(
        videoBoneUUID: String,
        level: Int,
        count: Int,
        duplicateIds: String?
    ): ResultHolder<Resource<VideoCategoriesWrapper.Videos.List>> {
        relatedPage = level
        pageSize = count
        this.videoBoneUUID = videoBoneUUID
        excludedIds = duplicateIds
        refresh()
        return result
    }

    /**
     * Encodes every query parameter. Example: page 2, size 10, ID abc and no exclusions give
     * "2.10.abc.null".
     */
    override val payload: String
        get() = "$relatedPage.$pageSize.${videoBoneUUID}.${excludedIds}"

    /** True while a request is running. */
    val isLoading: Boolean
        get() = loading
}
