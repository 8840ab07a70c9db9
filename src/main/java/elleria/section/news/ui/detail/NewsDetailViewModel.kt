package elleria.section.news.ui.detail

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import elleria.library.base.BaseViewModel
import unnamed.API
import unnamed.NewsComponent
import unnamed.ArticleEmbedHtml as NewsDetail
import elleria.section.news.library.model.NewsLite
import unnamed.ApiResponse
import unnamed.ResultHolder

class NewsDetailViewModel(application: Application) : BaseViewModel<ApiResponse<NewsDetail>>(application) {

    private var newsId: Int = 0
    public override val payload: String
        get() = newsId.toString()

    fun loadNewsDetail(newsId: Int): ResultHolder<ApiResponse<NewsDetail>> {
        this.newsId = newsId
        load(null)
        return result
    }

    /** The detail fragment's name of [loadNewsDetail]. */
    fun loadNews(newsId: Int) = loadNewsDetail(newsId)

    /** True while a request is running. */
    val isLoading: Boolean
        get() = loading

    /**
     * The text size (sp) chosen for the article's body; no value keeps the web view's default
     * (the app has no text size setting).
     */
    val fontSize: LiveData<Int> = MutableLiveData()

    public override fun fetchData(): Boolean {
        val component = app.components["news"] as NewsComponent
        val newsDetailRequest = component.service.getNewsDetail(newsId, NewsDetail.buildSummary(app))
        val response = API.performRequestPrisma(app, newsDetailRequest)
        // Related items are processed and cut to the first six before the response is posted.
        if (response.hasBody()) {
            val body = response.body()
            val related = body!!.relatedNews
            if (related != null) {
                NewsLite.processList(related)
                if (related.size > 6) {
                    // subList is only a view, so it is copied into a new list.
                    body.relatedNews = ArrayList(related.subList(0, 6))
                }
            }
        }
        result.postValue(response)
        return response.success
    }
}
