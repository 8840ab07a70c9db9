/*
 * Loads the channel package list from the Prisma API and publishes the response through the base
 * view model's result LiveData. reloadPackages starts a load and hands back that LiveData, and
 * fetchData does the request.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.base.BaseViewModel

class PackageListViewModel(application: Application) : BaseViewModel<PrismaResponse<ArrayList<ChannelGroup>>>(application) {

    override val className: String
        get() = "PackageListViewModel"

    override val payload: String
        get() = ""

    fun reloadPackages(): MutableLiveData<PrismaResponse<ArrayList<ChannelGroup>>>{
        load()
        // This is the same LiveData that fetchData posts to.
        return result
    }

    /**
     * Runs the request synchronously, then posts it with postValue so it can be called off the
     * main thread. The returned success flag is reported to the base class.
     */
    override fun fetchData(): Boolean {
        val service: APIPrismaService = app.get()
        // Builds the key from the stored channel group ids, and the package ids are sent joined
        // with ", ".
        val newKey = ChannelGroup.getIds(app)
        val get =
                service.getPackageList(newKey, Constants.PACKAGELIST_IDS.joinToString())
        val response = RequestHelper.performRequestPrisma(app, get)
        result.postValue(response)
        return response.isSuccess
    }

}
