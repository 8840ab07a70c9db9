/*
 * Loads the VOD home for a deep link. bindProvider stores the link and calls load, then returns
 * the shared result holder. fetchData builds the request from the link's type and a Monday date,
 * performs it, posts the result state and returns whether it succeeded.
 */
package unnamed

import android.app.Application
import java.util.Calendar
import elleria.section.vod.library.model.gson.VODHome

class VodHomeViewModel(application: Application) : VodViewModel<VODHome>(application) {


    private var request: DeepLinkInfo? = null

    override fun fetchData(): Boolean {
        val calendar = Calendar.getInstance()
        // Moves the date to Monday of the current calendar week, so the request names that week.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        val weekDay: String = DateFormatter.formatDateUs(calendar.time)
        val call = apiService.getVODHome(getApplication<Application>().getString(2131953018, request?.type?.lowercase().toString(), weekDay))
        val response = API.performRequest(getApplication(), call)
        val liveData = toResultState(response)
        result.postValue(liveData)
        return liveData.success
    }

    fun bindProvider(provider: DeepLinkInfo): ResultHolder<Resource<VODHome>> {
        request = provider
        load()
        return result
    }

    override val payload: String
        get() = request?.label.toString()
}
