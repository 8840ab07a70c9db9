/*
 * Loads one page of news, filtered by category and filter text, with optional boosted top items,
 * through BaseViewModel. Every input goes into the payload, so each combination is cached apart.
 * fetchData maps the inputs to request options, drops null items from the response and processes
 * pages after the first.
 */
package elleria.section.news.ui.list

import android.app.Application
import android.text.TextUtils
import elleria.library.base.BaseViewModel
import unnamed.API
import unnamed.NewsComponent
import elleria.section.news.library.model.NewsLite
import unnamed.ApiResponse
import unnamed.ResultHolder

class NewsListViewModel(application: Application) : BaseViewModel<ApiResponse<ArrayList<NewsLite>>>(application) {

    private var page3: Int = 0
    private var pageSize: Int = 0
    private var categoryId = -1
    private var filters: String? = null
    private var boosted: Boolean = false
    public override val payload: String
        get() = page3.toString() + "." + pageSize + "." + categoryId + "." + filters + "." + boosted

    fun loadNewsList(page: Int, categoryId: Int, filters: String?, boosted: Boolean): ResultHolder<ApiResponse<ArrayList<NewsLite>>> {
        this.page3 = page
        this.pageSize = 15
        this.categoryId = categoryId
        this.filters = filters
        this.boosted = boosted
        load(null)
        return result
    }

    /** True while a request is running. */
    val isLoading: Boolean
        get() = loading

    /** The news list's name of [loadNewsList]; the page size is the view model's own (15). */
    fun loadNews(page: Int, pageSize: Int, categoryId: Int, filter: String?, showTopFirst: Boolean) =
        loadNewsList(page, categoryId, filter, showTopFirst)

    public override fun fetchData(): Boolean {
        val component = app.components["news"] as NewsComponent
        val options = HashMap<String, String>()
        if (!TextUtils.isEmpty(filters)) {
            options["filters"] = filters as String
        }
        // Only positive ids filter by category; the default of -1 means all categories.
        if (this.categoryId > 0) {
            options["included_categories"] = this.categoryId.toString()
        }
        if (page3 > 0) {
            // Page 2 gives offset 15; a page of 0 or below sends no offset.
            options["offset"] = (pageSize * (page3 - 1)).toString()
        }
        // Boosted top items are requested only without a category, since it must be negative, not
        // 0.
        if (this.categoryId < 0 && this.boosted) {
            options["boosted_pinned_categories"] = "top"
            options["boosted_pinned_categories_number"] = "3"
        }
        val newsLiteRequest = component.service.getNewsLite(NewsLite.getProjection(app), pageSize, options)
        val response = API.performRequestPrisma(app, newsLiteRequest)
        if (response.hasBody()) {
            val noNulls = ArrayList<NewsLite>()
            for (news in response.body()!!) {
                if (news != null) {
                    noNulls.add(news)
                }
            }
            // The list is refilled in place, so the response keeps its own list object with the
            // nulls removed.
            response.body()?.clear()
            response.body()?.addAll(noNulls)
            try {
                // The first page's items are posted without NewsLite.processList.
                if (page3 != 1) {
                    NewsLite.processList(response.body())
                }
            } catch (e: Exception) {
                // the list is kept unprocessed
            }
        }
        result.postValue(response)
        return response.success
    }
}
