package unnamed

import android.app.Application
import java.util.Calendar
import elleria.section.replay.library.api.APIReplayV3Service
import elleria.section.replay.library.model.gson.ReplayHome

class ReplayHomeViewModel(application: Application) : AndroidViewModelBase<ReplayHome>(application) {
    override fun getName(): String = "ReplayHome"

    /**
     * Fetches the replay home for a range from now back to the current week's Monday, publishes
     * the result and reports whether it succeeded.
     */
    override fun loadReplayHome(): Boolean {
        val calendar = Calendar.getInstance()
        // Read before the calendar is moved, because set() below changes the same instance.
        val stringStartDate = formatDateUs(calendar.time)
        // The end of the range is the Monday of the current week
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        val stringEndDate = formatDateUs(calendar.time)

        val service: APIReplayV3Service = getReplayService()
        val apiCall = service.getReplayHome(
            app.getString(R.string.replay_home_request, "\"$stringStartDate\"", "\"$stringEndDate\"", "\"replay-home\"")
        )

        val wrapper = performRequest(app, apiCall)

        val resultHolder: ResultHolder<ReplayHome> = convertWrapper(wrapper)

        liveResult.postValue(resultHolder)

        return resultHolder.isSuccess
    }

    fun getReplayHomeResult(): LiveResult<ResultHolder<ReplayHome>> {
        // Each call starts a new load before handing back the same LiveData.
        reload()
        return liveResult
    }
}
