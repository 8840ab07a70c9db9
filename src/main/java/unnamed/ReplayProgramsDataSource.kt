package unnamed

import android.app.Application
import elleria.library.model.gson.program.ProgramLite
import elleria.section.replay.library.model.gson.ReplayAPIWrapper
import elleria.section.replay.library.model.gson.VodPrograms
import java.util.Date

class ReplayProgramsDataSource(application: Application) : AndroidViewModelBase<List<ProgramLite?>?>(application) {
    private var page = 0
    private var pageSize = 0
    /**
     * Values of 0 or below mean no filter. Only positive ids are added to the query.
     */
    private var formatId = -1
    private var providerId = -1

    protected override fun loadData(): Boolean {
        var format = ""
        if (formatId > 0) {
            format = "format: { eq: " + formatId + " }"
        }
        var provider = ""
        if (providerId > 0) {
            provider = "vodProvider: { eq: " + providerId + " }"
        } else {
            // Without a provider id, a fixed exclusion filter is used instead of an equality
            // match.
            provider = "vodProvider: { ne: 1 nin: 31 }"
        }
        val now = DateFormatter.formatDateUs(Date())
        val model = getReplayService()
            .getReplays(
                app.getString(
                    R.string.replay_v3_client_search_replay, pageSize, pageSize * (page - 1),
                    "\"$now\"",
                    format,
                    provider
                )
            )
        val requestResult: ResultHolder<ReplayAPIWrapper<VodPrograms?>?> = ApiRequestHelper.performRequest<ReplayAPIWrapper<VodPrograms?>>(app, model)
        var requestResultProcessed: ResultHolder<List<ProgramLite?>?> = ResultHolder<List<ProgramLite?>?>()
        // Status fields are always copied. Data is set only on success and stays null otherwise.
        requestResultProcessed!!.loading = requestResult.loading
        requestResultProcessed!!.statusCode = requestResult.statusCode
        requestResultProcessed!!.success = requestResult.success
        requestResultProcessed!!.throwable = requestResult.throwable
        if (requestResult.isSuccess()) {
            val responseData = requestResult.data!!
            val programList = responseData.item
            requestResultProcessed!!.data = programList?.programs
        }
        this.liveData.postValue(requestResultProcessed)
        return requestResultProcessed!!.loading
    }

    fun setFilters(page: Int, pageSize: Int, formatId: Int, providerId: Int): RequestViewModel<ResultHolder<List<ProgramLite?>?>>.LiveDataWrapper<ResultHolder<List<ProgramLite?>?>> {
        this.page = page
        this.pageSize = pageSize
        this.formatId = formatId
        this.providerId = providerId
        // The fields must be set before reload, because cacheKey is built from them.
        this.reload()
        return this.liveData
    }


    override val cacheKey: String
        get() = page.toString() + "." + pageSize + "." + formatId + "." + providerId
}
