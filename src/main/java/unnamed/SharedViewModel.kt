package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.model.gson.program.ProgramLite

/**
 * The broadcasts of the watchlist's bookmarks, which carry only their ids: loadBroadcasts asks the
 * Prisma broadcasts for these ids, and liveData gives the answer as a [Resource] whose data is the
 * list of [ProgramLite] (not successful when the request fails).
 */
class SharedViewModel(application: Application) : AndroidViewModel(application) {

    private val result = MutableLiveData<Resource<*>>()

    val liveData: LiveData<Resource<*>> = result

    fun loadBroadcasts(vararg broadcastIds: Int) {
        // No bookmark, nothing to ask: an empty list.
        if (broadcastIds.isEmpty()) {
            result.value = Resource(ArrayList<ProgramLite>())
            return
        }
        val app = getApplication<Application>()
        viewModelScope.launch {
            result.value = withContext(Dispatchers.IO) {
                val parameters = HashMap<String, String>()
                parameters["id"] = broadcastIds.joinToString(",")
                val call = app.get<APIPrismaService>().getProgramsBroadcast(ProgramLite.getProjection(app), parameters)
                val response = RequestHelper.performRequestPrisma(app, call)
                if (response.isSuccess()) Resource(response.data ?: ArrayList()) else Resource<ArrayList<ProgramLite>>().apply {
                    code = response.code
                    error = response.error
                }
            }
        }
    }
}
