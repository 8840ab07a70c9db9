package unnamed

import android.app.Application
import java.util.Calendar
import elleria.section.replay.library.api.APIReplayV3Service
import elleria.section.replay.library.model.gson.ReplayHome

class ReplayHomeViewModel(application: Application) : ReplayResourceViewModel<ReplayHome>(application) {
    override val payload: String
        get() = "ReplayHome"

    /** True while a request is running. */
    val isLoading: Boolean
        get() = loading

    /**
     * Fetches the replay home for a range from now back to the current week's Monday, publishes
     * the result and reports whether it succeeded.
     */
    override fun fetchData(): Boolean {
        val calendar = Calendar.getInstance()
        // Read before the calendar is moved, because add() below changes the same instance.
        val stringStartDate = DateFormatter.formatDateUs(calendar.time)
        // The end of the range is the Monday of the current week
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7))
        val stringEndDate = DateFormatter.formatDateUs(calendar.time)

        val service: APIReplayV3Service = replayService
        val apiCall = service.getReplayHome(
            app.getString(R.string.replay_home_request, "\"$stringStartDate\"", "\"$stringEndDate\"", "\"replay-home\"")
        )

        val wrapper = API.performRequest(app, apiCall)

        val resultHolder: Resource<ReplayHome> = convertWrapper(wrapper)

        result.postValue(resultHolder)

        return resultHolder.isSuccess
    }

    fun getReplayHomeResult(): ResultHolder<Resource<ReplayHome>> {
        // Each call starts a new load before handing back the same LiveData.
        refresh()
        return result
    }
}
