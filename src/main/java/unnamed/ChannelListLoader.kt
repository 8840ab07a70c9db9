/*
 * Reads ChannelLite items for the view model from GuideDb and calls the API only when the database
 * returns nothing. Without a query it fetches the default package for the ChannelGroup ids and
 * sorts by that package's id. With a query it fetches every channel and orders or filters them by
 * the query. A non-empty fetched list is saved back to the database. startSearch stores the query,
 * can clear the cached entry and current value, then calls load.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.base.BaseViewModel
import elleria.library.databases.GuideDb
import elleria.library.model.gson.channel.ChannelLite
import unnamed.MemoryCache

@Suppress("unused")
class ChannelListLoader(
    application: Application
) : BaseViewModel<ArrayList<ChannelLite>>(application) {
    private var query: String? = null

    /**
     * A null query becomes an empty string, and that string also forms the cache key removed in
     * startSearch.
     */
    override val payload: String
        get() = query ?: ""

    override fun fetchData(): Boolean {
        val db = GuideDb(app)
        val compiledChannels = db.loadChannels()
        if (compiledChannels.isEmpty()) {
            if (TextUtils.isEmpty(query)) {
                val api = app.get<APIPrismaService>()
                val response = RequestHelper.performRequestPrisma(
                    app,
                    api.getPackage("default", ChannelGroup.getIds(app))
                )
                if (response.isSuccess()) {
                    val channelGroup = response.data!!
                    compiledChannels.addAll(channelGroup.channels)
                    if (TextUtils.isEmpty(query)) {
                        ChannelLite.sortByPackageId(compiledChannels, channelGroup.id)
                    }
                }
            } else {
                val api = app.get<APIPrismaService>()
                val response = RequestHelper.performRequestPrisma(
                    app,
                    api.getAllChannels(ChannelLite.getProjection(app))
                )
                if (response.isSuccess()) {
                    compiledChannels.addAll(response.data)
                    ChannelLite.orderAndFilterByCustomGuid(compiledChannels, query)
                }
            }

            if (compiledChannels.isNotEmpty()) {
                db.saveChannels(compiledChannels)
            }
        }
        // The list is posted even when empty, and the return value tells the caller whether any
        // channel was found.
        result.postValue(compiledChannels)
        return compiledChannels.isNotEmpty()
    }

    fun startSearch(query: String?, force: Boolean = false): ResultHolder<ArrayList<ChannelLite>> {
        this.query = query
        if (force) {
            // This runs after the query is stored, so the removed key belongs to the new query.
            MemoryCache.remove(className + "-" + payload)
            result.value = null
        }
        load()
        return result
    }
}
