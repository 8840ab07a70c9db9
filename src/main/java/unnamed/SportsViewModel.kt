package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import elleria.library.base.BaseViewModel
import elleria.section.sport.library.model.Sport

/**
 * The sport home's competitions (SportHomeFragment): the answer of the sport API's home call
 * (sport365/api/v2/home) for the listed sports ("football,rugby,tennis") on a day (a timestamp in
 * seconds; -1 for today, sent without it), cached per sports and day.
 */
class SportsViewModel(application: Application) : BaseViewModel<ResultHolder<ArrayList<Sport>>>(application) {

    private var sports: String = ""
    private var timestamp: Long = -1L

    fun isLoading(): Boolean = loading

    override val payload: String
        get() = "$sports-$timestamp"

    public override fun fetchData(): Boolean {
        val component = app.components["sport"] as SportSectionProvider
        val params = HashMap<String, String>()
        if (timestamp != -1L) {
            params["timestamp"] = timestamp.toString()
        }
        val response = API.performRequest(app, component.createData().getSportCompetsHome(sports, params))
        val holder = if (response.success) {
            ResultHolder.success(response.data ?: ArrayList(), response.code)
        } else {
            ResultHolder.failure(response.code)
        }
        result.postValue(holder)
        return response.success
    }

    /** Loads the competitions of the sports on the day (once per sports and day) and returns their live data. */
    fun getSports(sports: String, timestamp: Long): LiveData<ResultHolder<ArrayList<Sport>>> {
        this.sports = sports
        this.timestamp = timestamp
        load()
        return result
    }
}
