/*
 * Loads the primetime programme selection for one date and publishes the whole API response, with
 * its body filtered and ordered in place when the call succeeds. loadPrograms stores the date and
 * channel ids before calling BaseViewModel.reload, because getPayload and fetchData read those
 * fields.
 */
package elleria.section.prg_selection.ui

import android.app.Application
import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import unnamed.API
import unnamed.ApiResponse
import unnamed.LibraryUtilsDate
import unnamed.ResultLiveData
import java.util.ArrayList
import java.util.HashMap

class PrgSelectionListViewModel(application: Application) : BaseViewModel<ApiResponse<ArrayList<ProgramLite>>>(application) {
    private var timestamp: Long = 0
    private var channelIds: String? = null

    fun loadPrograms(timestamp: Long, channelIds: String): ResultLiveData<ApiResponse<ArrayList<ProgramLite>>> {
        this.timestamp = timestamp
        this.channelIds = channelIds
        BaseViewModel.reload(this)
        return result
    }

    /**
     * Joins the timestamp and the channel ids with a dot, so 100 and "a" give "100.a".
     */
    override fun getPayload() = "${timestamp}.${channelIds}"

    override fun fetchData(): Boolean {
        val programLiteProjection = ProgramLite.getProjection(app)
        val options = HashMap<String, String>()
        options["date"] = LibraryUtilsDate.formatDateUs(timestamp)
        options["aboveRating"] = "0.75"
        options["filters"] = "isInPrimetime"
        // Without custom ids, the request asks for the default bouquet and the list is ordered by
        // canal; with ids, the list is filtered and ordered by them instead.
        if (channelIds.isNullOrEmpty())
            options["bouquets"] = "default"

        val programmesCall = App.a().e().getProgramsBroadcast(programLiteProjection, options)
        val programsResponse = API.performRequestPrisma(app, programmesCall)

        if (programsResponse.isSuccessful()) {
            val programLites = programsResponse.body()
            val customCanalGuid = channelIds
            if (!customCanalGuid.isNullOrEmpty())
                ProgramLite.orderAndFilterByCustomGuid(programLites, customCanalGuid)
            else
                ProgramLite.orderByCanalAsc(programLites, -2)
        }

        // The response is published whether or not it succeeded; only the body of a successful
        // response was reordered above.
        result.setResult(programsResponse)
        return programsResponse.successful
    }

    companion object
}
