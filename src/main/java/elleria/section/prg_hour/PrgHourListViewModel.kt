/*
 * Loads broadcast programmes for a time window and turns them into one flat list, where each
 * channel is followed by its programmes in date order. loadPrograms stores the window and the
 * channel ids, calls BaseViewModel.reload and returns the shared result. getPayload and fetchData
 * both read those stored fields, so the fields must be set before reload. fetchData requests the
 * programmes, groups them per channel, orders the channels and publishes the list, or publishes
 * null when the request fails.
 */
package elleria.section.prg_hour

import android.app.Application
import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import unnamed.API
import androidx.collection.ArrayMap
import unnamed.ResultLiveData
import unnamed.UtilsDate
import java.util.Date

class PrgHourListViewModel(application: Application) : BaseViewModel<ArrayList<Any>>(application) {
    /**
     * Holds seconds since the epoch, like endTime; fetchData multiplies each by 1000 to build a
     * Date in milliseconds.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Null or empty means no custom selection: the request adds the default bouquet, and channels
     * get the canal ordering instead of the custom guid ordering.
     */
    private var channelIds: String? = null

    fun loadPrograms(startTime: Long, endTime: Long, channelIds: String): ResultLiveData<ArrayList<Any>> {
        this.startTime = startTime
        this.endTime = endTime
        this.channelIds = channelIds
        BaseViewModel.reload(this)
        return result
    }

    /**
     * Joins the three stored inputs with dots, so 100, 200 and "a,b" give "100.200.a,b"; any
     * change to the window or the channels gives a different payload.
     */
    override fun getPayload() = "${startTime}.${endTime}.${channelIds}"

    override fun fetchData(): Boolean {
        val programLiteProjection = ProgramLite.getProjection(app)
        val options = HashMap<String, String>()
        options["since"] = UtilsDate.getDateFormatted(Date(startTime * 1000), "yyyy-MM-dd'T'HH:mm:ss'Z'")
        options["until"] = UtilsDate.getDateFormatted(Date(endTime * 1000), "yyyy-MM-dd'T'HH:mm:ss'Z'")
        if (channelIds.isNullOrEmpty())
            options["bouquets"] = "default"

        val programmesCall = App.a().e().getProgramsBroadcast(programLiteProjection, options)
        val programsResponse = API.performRequestPrisma(app, programmesCall)

        val success = programsResponse.isSuccessful()
        if (success) {
            val programLites = programsResponse.body()
            val customCanalGuid = channelIds
            if (!customCanalGuid.isNullOrEmpty()) {
                ProgramLite.orderAndFilterByCustomGuidMultiple(programLites, customCanalGuid)
            }

            // programs grouped by channel, each group sorted by date
            val programLitesByChannel = ArrayMap<ChannelLite, ArrayList<ProgramLite>>()
            for (programLite in programLites) {
                // Reuses the channel's list if it exists, otherwise creates and registers one, so
                // a channel's programmes land in one list whatever their order in the response:
                // A1, B1, A2 yields A→[A1, A2] and B→[B1].
                val programLitesList: ArrayList<ProgramLite> = if (programLitesByChannel.containsKey(programLite.Channel)) {
                    programLitesByChannel[programLite.Channel] as ArrayList<ProgramLite>
                } else {
                    val list = ArrayList<ProgramLite>()
                    programLitesByChannel[programLite.Channel] = list
                    list
                }
                programLitesList.add(programLite)

                // Sorting after each add once the list holds two or more programmes keeps it in
                // ascending date order when the loop ends.
                if (programLitesList.size > 1)
                    ProgramLite.orderByDateAsc(programLitesList)
            }

            val channelLites = ArrayList<ChannelLite>(programLitesByChannel.size)
            // The final channel order comes from the sort below, not from the order of the map
            // keys.
            channelLites.addAll(programLitesByChannel.keys)
            val ordercanalGuid = channelIds
            if (ordercanalGuid.isNullOrEmpty())
                ChannelLite.orderByCanalAsc(channelLites, -2)
            else
                ChannelLite.orderAndFilterByCustomGuid(channelLites, ordercanalGuid)

            // flat list: each channel followed by its programs
            val items = ArrayList<Any>()
            for (channelLite in channelLites) {
                items.add(channelLite)
                programLitesByChannel[channelLite]?.let { items.addAll(it) }
            }

            result.setResult(items)
            return true
        }
        // On a failed response the result is set to null and false is returned.
        result.setResult(null)
        return false
    }
}
