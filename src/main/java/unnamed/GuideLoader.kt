package unnamed

import android.app.Application
import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import elleria.library.api.APIPrismaService
import elleria.library.api.PackageComparator
import org.koin.android.ext.android.get

/**
 * The bouquets of the tablet custom guide (ChannelFilterFragment), each with its channels:
 * GET bouquets.json with the bouquet projection (Constants.PACKAGELIST_IDS as "included"), by
 * decreasing sortOrder. A success is also kept in the memory cache under [CACHE_KEY], where the
 * screen's channel list (SummaryAdapter) finds a bouquet's channels by its id.
 */
class GuideLoader(context: Context) : AsyncTaskLoader<ApiResponse<ArrayList<ChannelGroup>>>(context) {

    private var result: ApiResponse<ArrayList<ChannelGroup>>? = null

    override fun onStartLoading() {
        val loaded = result
        if (loaded != null) deliverResult(loaded) else forceLoad()
    }

    override fun loadInBackground(): ApiResponse<ArrayList<ChannelGroup>> {
        val app = context.applicationContext as Application
        val api = app.get<APIPrismaService>()
        val response = RequestHelper.performRequestPrisma(
            app, api.getPackageList(ChannelGroup.getIds(app), Constants.PACKAGELIST_IDS.joinToString(","))
        )
        val answer = ApiResponse<ArrayList<ChannelGroup>>()
        answer.code = response.code
        answer.error = response.error
        // A success with no bouquet is still a success (an empty spinner).
        answer.success = response.isSuccess
        if (answer.success) {
            answer.data = ArrayList((response.data ?: ArrayList()).sortedWith(PackageComparator()))
            MemoryCache.put(CACHE_KEY, answer.data)
        }
        return answer
    }

    override fun deliverResult(data: ApiResponse<ArrayList<ChannelGroup>>?) {
        result = data
        if (isStarted) super.deliverResult(data)
    }

    companion object {
        const val CACHE_KEY = "GuideLoader-groups"
    }
}
