/*
 * Loads one page of videos for a category. reload stores the category id, page and page size,
 * calls refresh and returns the shared resultLiveData. loadData turns those three fields into an
 * offset query, runs the request and posts the copied result to that LiveData. The cache key is
 * built from the same three fields.
 */
package unnamed

import android.app.Application
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.VideoCategories.ListCategory

class CategoryListViewModel(application: Application) :
    BaseVideosViewModel<ListCategory>(application) {

    private var categoryId = 1
    private var page = 1
    private var itemsPerPage = 10

    /**
     * The key changes whenever any paging field changes; for example, category 3, page 2 and 10
     * per page give "3.2.10".
     */
    override fun getCacheKey(): String = "$categoryId.$page.$itemsPerPage"

    override fun loadData(): Boolean {
        // Converts the 1-based page to an offset. Page 3 with 10 items per page skips 20, and page
        // 1 skips 0.
        val skip = (page - 1) * itemsPerPage
        val query = app.getString(2131953212, categoryId, itemsPerPage, skip)
        val callPackage: ApiCall<VideoAPIWrapper<ListCategory>> = videosService.getVideos(query)
        val call2 = ApiRequestHelper.performRequest(app, callPackage)
        val callback = copyWrapperResult(call2)
        resultLiveData.postValue(callback)
        // The result is posted whether or not the request succeeded; only the return value reports
        // success.
        return callback.success
    }

    fun reload(
        categoryId: Int,
        page: Int,
        itemsPerPage: Int
    ): RequestViewModel<ResultHolder<ListCategory>>.ResultLiveData<ResultHolder<ListCategory>> {
        // The fields are assigned before refresh so that the cache key and query see the new
        // values.
        this.categoryId = categoryId
        this.page = page
        this.itemsPerPage = itemsPerPage
        refresh()
        return resultLiveData
    }
}
