package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import elleria.library.api.APIPrismaService

class PackageListViewModel(application: Application) : BaseViewModel<Resource2<ArrayList<ChannelGroup>>>(application) {

    override fun getViewModelName(): String {
        return "PackageListViewModel"
    }

    fun reloadPackages(): MutableLiveData<Resource2<ArrayList<ChannelGroup>>>{
        load()
        // This is the same LiveData that fetchPackages posts to.
        return result
    }

    override fun fetchPackages(): Boolean {
        val service: APIPrismaService = application.getKoin().getKoin().rootScope.get(APIPrismaService::class, null, null)
        val newKey = ChannelGroup.getKey(application)
        val get =
                service.getPackageList(newKey, Constants.PACKAGELIST_IDS.joinToString())
        val response = RequestHelper.performRequestPrisma(application, get)
        // postValue delivers on the main thread from any thread. Failed responses are posted too,
        // and the return value reports only success.
        result.postValue(response)
        return response.isSuccess
    }

}
