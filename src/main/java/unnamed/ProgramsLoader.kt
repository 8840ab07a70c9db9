/*
 * Loads broadcast programs for a time window and flattens them into one list in which each channel
 * is followed by its programs in date order. requestPrograms stores the window and an optional
 * custom guid and then refreshes, and fetchData reads those fields to build the request. The
 * result is posted to result: a list on success, null on failure.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import androidx.collection.ArrayMap
import java.util.Date
import org.koin.android.ext.android.get
import elleria.library.base.BaseViewModel
import elleria.library.api.APIPrismaService
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import unnamed.DateFormatter.getDateFormattedUTC

class ProgramsLoader(app: Application) : BaseViewModel<ArrayList<Any>>(app) {
    private var customGuid: String? = null
    /**
     * since and until are in seconds, which fetchData multiplies by 1000 for Date.
     */
    private var since: Long = 0
    private var until: Long = 0

    override fun fetchData(): Boolean {
        val service = app.get<APIPrismaService>()
        val projection = ProgramLite.getProjection(app)
        val params: MutableMap<String, String> = HashMap()
        params["since"] = getDateFormattedUTC(
            Date(since * 1000L),
            "yyyy-MM-dd'T'HH:mm:ss'Z'"
        )
        params["until"] = getDateFormattedUTC(
            Date(until * 1000L),
            "yyyy-MM-dd'T'HH:mm:ss'Z'"
        )

        // Without a custom guid, the request is limited to the "default" bouquets.
        if (TextUtils.isEmpty(customGuid)) {
            params["bouquets"] = "default"
        }
        val call = service.getProgramsBroadcast(projection, params)
        val resource = RequestHelper.performRequestPrisma(app, call)
        if (resource.isSuccess) {
            val programs: ArrayList<ProgramLite> = resource.data
            val guid = customGuid
            if (!guid.isNullOrEmpty()) {
                ProgramLite.orderAndFilterByCustomGuidMultiple(programs, guid)
            }
            // Programs grouped by channel
            val channels = ArrayMap<ChannelLite, ArrayList<ProgramLite>>()
            for (p in programs) {
                val programs2: ArrayList<ProgramLite>
                // Groups programs by channel and re-sorts a channel's list by date on every
                // additional program.
                if (channels.containsKey(p.Channel)) {
                    programs2 = channels[p.Channel]!!
                } else {
                    programs2 = ArrayList()
                    channels[p.Channel] = programs2
                }
                programs2.add(p)
                if (programs2.size > 1) {
                    ProgramLite.orderByDateAsc(programs2)
                }
            }
            val channelList = ArrayList<ChannelLite>(channels.size)
            channelList.addAll(channels.keys)
            // Channels are ordered by package id when there is no guid, and otherwise ordered and
            // filtered by the guid.
            if (guid.isNullOrEmpty()) {
                ChannelLite.sortByPackageId(channelList, -2)
            } else {
                ChannelLite.orderAndFilterByCustomGuid(channelList, guid)
            }
            val list = ArrayList<Any>()
            // Builds a flat list such as [A, a1, a2, B, b1]. A channel without a map entry keeps
            // its header but adds no programs.
            for (channel in channelList) {
                list.add(channel)
                val channelPrograms = channels[channel] ?: continue
                list.addAll(channelPrograms)
            }
            result.postValue(list)
            return true
        }
        // A failed request posts null and returns false.
        result.postValue(null)
        return false
    }

    fun requestPrograms(since: Long, until: Long, customGuid: String?): ResultHolder<ArrayList<Any>> {
        // The fields must be set before refresh, because fetchData reads them.
        this.since = since
        this.until = until
        this.customGuid = customGuid

        refresh()
        return result
    }

    /**
     * Joins the three inputs with dots. For example, since 100, until 200 and a null guid give
     * "100.200.null".
     */
    override val payload: String
        get() = "$since." + "$until." + "$customGuid"
}
