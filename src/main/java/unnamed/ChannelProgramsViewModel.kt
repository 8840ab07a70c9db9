package unnamed

import android.app.Application
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite

/**
 * One channel's programs of a day, for the guide by channel (ProgramListFragment, one page a
 * channel): the Prisma broadcasts of the channel between two times (seconds), in date order. The
 * answer is posted as it comes, failed or not (its success tells which).
 *
 * ProgramListFragment names it ProgramsViewModel, as its version called it; the class of that name
 * in the tree is the primetime selection's.
 */
class ChannelProgramsViewModel(application: Application) : BaseViewModel<Resource2<List<ProgramLite>?>>(application) {
    private var since: Long = 0
    private var until: Long = 0
    private var channelId: Int = 0

    override val payload: String
        get() = "$channelId.$since.$until"

    override fun fetchData(): Boolean {
        val params = HashMap<String, String>()
        params["channels"] = channelId.toString()
        params["since"] = utc(since)
        params["until"] = utc(until)
        val call = app.get<APIPrismaService>().getProgramsBroadcast(ProgramLite.getProjection(app), params)
        val response = RequestHelper.performRequestPrisma(app, call)
        response.data?.let { ProgramLite.orderByDateAsc(it) }
        @Suppress("UNCHECKED_CAST")
        result.postValue(response as Resource2<List<ProgramLite>?>)
        return response.isSuccess()
    }

    /** Loads the programs of [channelId] between [since] and [until] (seconds); the result follows. */
    fun loadPrograms(since: Long, until: Long, channelId: Int): ResultHolder<Resource2<List<ProgramLite>?>> {
        this.since = since
        this.until = until
        this.channelId = channelId
        refresh()
        return result
    }

    fun isLoading(): Boolean = loading

    private fun utc(seconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(seconds * 1000L))
}
