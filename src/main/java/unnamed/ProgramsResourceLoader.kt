/*
 * Loads broadcast programs from APIPrismaService for one period, date and bouquet or custom guid
 * selection, and publishes the response. requestPrograms must come first: it stores the selection
 * in fields, optionally drops the cached entry, then calls load. fetchData reads those same fields
 * to build the query parameters, sorts a successful result and posts it to result. className and
 * payload are built from the fields too, so each selection gets its own cache key.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import unnamed.MemoryCache

class ProgramsResourceLoader(application: Application) : BaseViewModel<PrismaResponse<ArrayList<ProgramLite>>>(application) {
    private var bouquetId: Int = 0
    private var formattelId: Int = 0
    private var customGuid: String? = null
    private var mTimestamp: Long = 0
    private var period: String? = null

    override fun fetchData(): Boolean {
        val projection = ProgramLite.getProjection(app)
        val params = HashMap<String, String>()
        val baseResponse: PrismaResponse<ArrayList<ProgramLite>>
        // Any period other than "encemoment" is treated as prime time: "prime1" maps to slot 1,
        // and every other value, null included, maps to slot 2.
        if (period == "encemoment") {
            params["date"] = "now"
        } else {
            val date = DateFormatter.formatDateUs(mTimestamp)
            params["date"] = date
            params["primetimeSlot"] = (if (period == "prime1") 1 else 2).toString()
        }
        // Bouquets are sent only when there is no custom guid; the -2 value set by requestPrograms
        // is sent as "default".
        if (TextUtils.isEmpty(customGuid)) {
            params["bouquets"] = if (bouquetId == -2) "default" else bouquetId.toString()
        }
        if (formattelId != 0) {
            params["formattels"] = formattelId.toString()
        }
        val service = app.get<APIPrismaService>()
        val callPrograms = service.getProgramsBroadcast(projection, params)
        baseResponse = RequestHelper.performRequestPrisma(app, callPrograms)
        if (baseResponse.isSuccess()) {
            val programs = baseResponse.data
            if (!TextUtils.isEmpty(customGuid)) {
                ProgramLite.orderAndFilterByCustomGuid(programs, customGuid!!)
            } else {
                ProgramLite.orderByCanalAsc(programs, bouquetId)
            }
        }
        // Posted even when the request fails, so observers also receive error responses.
        result.postValue(baseResponse)
        return baseResponse.success
    }
    fun requestPrograms(loadId: Long, customGuid: String?, formattelId: Int, period: String, timestamp: Long, bouquetId: Int, refresh: Boolean = false): ResultHolder<PrismaResponse<ArrayList<ProgramLite>>> {
        this.period = period
        this.formattelId = formattelId
        this.mTimestamp = timestamp
        // A positive bouquet takes precedence over a custom guid. A non-empty guid sets bouquetId
        // to -1, and with neither, -2 selects the default bouquet.
        if (bouquetId > 0) {
            this.bouquetId = bouquetId
            this.customGuid = null
        } else if (!TextUtils.isEmpty(customGuid)) {
            this.customGuid = customGuid
            this.bouquetId = -1
        } else {
            this.customGuid = null
            this.bouquetId = -2
        }
        if (refresh) {
            // Drops the entry keyed as className-payload, for example
            // "prime1-prime1.5.0.null.1000" for period prime1, bouquet 5, formattel 0, no guid and
            // timestamp 1000. It also clears result before loading again.
            MemoryCache.remove(className + "-" + payload)
            result.value = null
        }
        load(loadId)
        return result
    }

    override val className: String
        get() = period.toString()

    override val payload: String
        get() = period + "." + bouquetId + "." + formattelId + "." + customGuid + "." + mTimestamp
}
