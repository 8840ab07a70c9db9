/*
 * Loads the subcategories of one video category. reloadCategory stores the id and calls refresh().
 * fetchData formats the id into the section URL, runs the request, and posts the copied result. It
 * uses postValue, so it may run off the main thread.
 */
package unnamed

import android.app.Application

import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper

class VideoCategoriesViewModel(application: Application) :
    BaseVideosViewModel<VideoCategoriesWrapper.VideoCategories.ListCategory>(application) {
    /**
     * Stays -1 until reloadCategory sets it, so an earlier fetch puts -1 into the URL.
     */
    private var categoryId = -1

    override fun fetchData(): Boolean {
        val callPackage =
            videosService.getSubcategories(app.getString(R.string.videos_url_section_category, categoryId))
        val requestResult =
            API.performRequest(app, callPackage)
        val result = copyWrapperResult(requestResult)
        this.result.postValue(result)
        return result.success
    }

    fun reloadCategory(categoryId: Int): ResultHolder<Resource<VideoCategoriesWrapper.VideoCategories.ListCategory>> {
        this.categoryId = categoryId
        refresh()
        return result
    }

    /**
     * Gives the id as text, so 42 becomes "42".
     */
    override val payload: String
        get() = Integer.toString(categoryId)
}
