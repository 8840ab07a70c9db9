/*
 * Fetches channel groups off the main thread. It picks either the ids of groups without channels
 * or all group ids, and sends them with the fixed package ids to the API service that Koin
 * resolves. It returns the result sorted by PackageComparator, so the highest sortOrder comes
 * first.
 */
package elleria.library.api

import android.app.Application
import android.content.Context
import unnamed.BaseAsyncTask
import unnamed.ChannelGroup
import unnamed.Constants
import unnamed.RequestHelper
import unnamed.getKoin

open class PackageListTask @JvmOverloads constructor(context: Context, private val mWithoutChannels: Boolean = false) : BaseAsyncTask<Void, Void, ArrayList<ChannelGroup>>() {

    private var mContext: Context = context.applicationContext

    override fun doInBackground(vararg params: Void?): ArrayList<ChannelGroup> {
        val app = mContext.applicationContext as Application

        val apiService: APIPrismaService = app.getKoin().get()

        val call = apiService.getPackageList(
            if (mWithoutChannels) {
                ChannelGroup.getIdsWithoutChannels(mContext)
            } else {
                ChannelGroup.getIds(mContext)
            },
            Constants.PACKAGELIST_IDS.joinToString()
        )
        val ret = RequestHelper.performRequestPrisma(mContext, call)
        // A failed request gives an empty list instead of throwing, so callers cannot tell a
        // failure from having no packages.
        return if (ret.isSuccess) {
            ArrayList(ret.result.sortedWith(PackageComparator()))
        } else {
            ArrayList()
        }
    }
}
