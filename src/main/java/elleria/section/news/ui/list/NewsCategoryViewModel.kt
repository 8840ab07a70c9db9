/*
 * Loads the list of news categories through BaseViewModel's background loading and cache.
 */
package elleria.section.news.ui.list

import android.app.Application
import elleria.library.base.BaseViewModel
import unnamed.API
import elleria.section.news.library.model.NewsCategory
import unnamed.NewsComponent
import unnamed.ApiResponse
import unnamed.ResultHolder

class NewsCategoryViewModel(application: Application) : BaseViewModel<ApiResponse<ArrayList<NewsCategory>>>(application) {

    override val payload: String
        get() = "newsCategories"

    fun loadCategories(): ResultHolder<ApiResponse<ArrayList<NewsCategory>>> {
        load()
        return result
    }

    public override fun fetchData(): Boolean {
        val component = app.components["news"] as NewsComponent
        val request = component.service.getNewsCategories(NewsCategory.getProjection(app))
        val response = API.performRequestPrisma(app, request)
        result.postValue(response)
        return response.success
    }
}
