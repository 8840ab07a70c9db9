package unnamed

import android.app.Application
import android.content.Context
import elleria.library.api.APIPrismaService
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import org.koin.android.ext.android.getKoin

/**
 * Loads the results of one search (programs, news and people) for the search screen. The request
 * is sent once; the answer is kept and delivered again until the loader is reset.
 */
class SearchLoader(context: Context, private val keywords: String?) :
    TaskLoader<PrismaResponse<SearchResult>>(context.applicationContext) {

    override fun loadInBackground(): PrismaResponse<SearchResult> {
        val appContext = context
        // The three projections are merged through one format string into the request projection.
        val projection = appContext.getString(
            2131953011,
            ProgramLite.getProjection(appContext),
            NewsLite.getProjection(appContext),
            PersonDetail.getProjectionSimple(appContext)
        )
        val service: APIPrismaService = (appContext as Application).getKoin().get()
        return RequestHelper.executeCall(appContext, service.getSearchResult(projection, keywords.orEmpty()))
    }

    override fun onReset() {
        super.onReset()
        cancelLoad()
    }
}
