/*
 * Loads primetime broadcast programs for the date of a timestamp through the Prisma API and
 * publishes the result on the loader's LiveData. loadPrograms stores the timestamp and optional
 * custom guid, then calls refresh; load reads those fields to build the request, reorder the list
 * and post it, and cacheKey is derived from the same two fields.
 */
package unnamed

import android.app.Application
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.model.gson.program.ProgramLite
import unnamed.DateFormatter.formatDateUs
import unnamed.RequestHelper.performRequestPrisma

class ProgramsViewModel(application: Application) :
    BaseLoader<PrismaResponse<ArrayList<ProgramLite>>>(application) {
    private var timestamp: Long = 0
    private var customGuid: String? = null

    /**
     * Example: timestamp 0 with no guid gives "0.null", so each timestamp and guid pair gets its
     * own key.
     */
    override fun cacheKey(): String {
        return "$timestamp.$customGuid"
    }

    override fun load(): Boolean {
        val projection = ProgramLite.getProjection(app)
        val parameters = HashMap<String, String>()
        parameters["date"] = formatDateUs(timestamp)
        parameters["filters"] = "isInPrimetime"
        // Without a custom guid the default bouquet is requested; with one, the bouquets parameter
        // is left out and the list is narrowed by guid below.
        if (customGuid.isNullOrEmpty()) parameters["bouquets"] = "default"
        val call = app.get<APIPrismaService>().getProgramsBroadcast(projection, parameters)
        val programsResponse =
            performRequestPrisma(app, call)
        if (programsResponse.success && programsResponse.data != null) {
            val customPrograms: ArrayList<ProgramLite> = programsResponse.data
            if (customGuid.isNullOrEmpty())
                ProgramLite.orderByCanalAsc(customPrograms, -2)
            else ProgramLite.orderAndFilterByCustomGuid(customPrograms, customGuid as String)
            programsResponse.data = ProgramLitesProcessor().process(customPrograms)
        }
        // The response is posted even on failure so observers see it; the return value reports
        // success to the loader.
        liveData().postValue(programsResponse)
        return programsResponse.success
    }

    fun loadPrograms(
        timestamp: Long,
        customGuid: String?
    ): BaseLoader<PrismaResponse<ArrayList<ProgramLite>>>.LoaderLiveData<PrismaResponse<ArrayList<ProgramLite>>> {
        // Fields are set before refresh so the reload and its cache key use the new timestamp and
        // guid.
        this.timestamp = timestamp
        this.customGuid = customGuid
        refresh()
        return liveData()
    }
}
