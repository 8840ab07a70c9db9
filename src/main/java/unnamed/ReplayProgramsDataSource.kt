/*
 * Loads one page of replay programs by filling a query template with the page size, the offset,
 * the current time and optional format and provider clauses. It then posts a ResultHolder with the
 * status code, the success flag and the programs. setFilters stores the four filters before
 * calling refresh, and payload encodes the same filters.
 */
package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import elleria.section.replay.library.model.gson.ReplayAPIWrapper
import elleria.section.replay.library.model.gson.VodPrograms
import java.util.Date

class ReplayProgramsDataSource(application: Application) : BaseViewModel<ResultHolder<List<ProgramLite?>?>>(application) {
    private var pageNumber = 0
    private var pageSize = 0
    private var formatId = -1
    private var providerId = -1

    override fun fetchData(): Boolean {
        var format = ""
        // Only a positive formatId adds a format clause; 0 and -1 leave it empty.
        if (formatId > 0) {
            format = "format: { eq: " + formatId + " }"
        }
        var provider = ""
        if (providerId > 0) {
            provider = "vodProvider: { eq: " + providerId + " }"
        } else {
            provider = "vodProvider: { ne: 1 nin: 31 }"
        }
        val now = DateFormatter.formatDateUs(Date())
        // The offset is pageSize * (pageNumber - 1), so page 3 with size 20 skips 40 programs.
        val model = (app.components["replay"] as ReplayComponent).createData()
            .getReplays(
                app.getString(
                    R.string.replay_v3_client_search_replay, pageSize, pageSize * (pageNumber - 1),
                    "\"$now\"",
                    format,
                    provider
                )
            )
        val requestResult: ApiResponse<ReplayAPIWrapper<VodPrograms>> = API.performRequest(app, model)
        var requestResultProcessed: ResultHolder<List<ProgramLite?>?> = ResultHolder<List<ProgramLite?>?>()
        requestResultProcessed!!.statusCode = requestResult.code
        requestResultProcessed!!.success = requestResult.success
        // On failure data is left unset, so observers see only the code and the success flag.
        if (requestResult.isSuccess()) {
            val responseData = requestResult.data!!
            val programList = responseData.item
            requestResultProcessed!!.data = programList?.programs
        }
        this.result.postValue(requestResultProcessed)
        return requestResultProcessed!!.success
    }

    fun setFilters(page: Int, pageSize: Int, formatId: Int, providerId: Int): ResultHolder<ResultHolder<List<ProgramLite?>?>> {
        this.pageNumber = page
        this.pageSize = pageSize
        this.formatId = formatId
        this.providerId = providerId
        this.refresh()
        return this.result
    }


    /**
     * Joins the filters with dots: page 2, size 20, format -1 and provider 5 give "2.20.-1.5".
     */
    override val payload: String
        get() = pageNumber.toString() + "." + pageSize + "." + formatId + "." + providerId
}
