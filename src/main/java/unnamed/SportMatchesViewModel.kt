package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import java.util.Timer
import java.util.TimerTask
import elleria.library.base.BaseViewModel
import elleria.section.sport.library.model.SportCompet
import unnamed.API

class SportMatchesViewModel(application: Application) : BaseViewModel<ArrayList<SportCompet.Set.Match>>(application) {
    private var matchId: String? = null

    public override fun fetchData(): Boolean {
        // If the "sport" section is missing or not a SportSectionProvider, the load reports
        // failure and posts nothing.
        val section = app.components["sport"] as? SportSectionProvider

        section?.run {
            val query = HashMap<String, String>()
            // Without a match id the query is sent empty.
            matchId?.let { query["id"] = it }

            val fcContainer = API.performRequest(
                    getApplication<Application>().applicationContext,
                    createData().getMatchesLivescore(query)
            )

            if (fcContainer.isSuccess) {
                result.postValue(fcContainer.data)
                return true
            }
        }

        return false
    }

    fun observeMatches(matchId: String?): LiveData<ArrayList<SportCompet.Set.Match>> {
        this.matchId = matchId
        // Refresh every 60 000 ms (60 * 1000), reloading the matches each minute.
        setRefreshInterval(60 * 1000L)

        return result
    }

    /**
     * A null matchId yields the key "null".
     */
    override val payload: String
        get() = "$matchId"

    fun isCacheable(): Boolean {
        return false
    }

    /**
     * Loads now and then every period ms, on the view model's handler, until the view model is
     * cleared; a result that is not cacheable is dropped from the cache before each load, so each
     * run fetches again.
     */
    private fun setRefreshInterval(period: Long) {
        cancelTimer()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    handler.post {
                        if (!isCacheable()) {
                            MemoryCache.remove("$className-$payload")
                        }
                        refresh()
                    }
                }
            }, 0, period)
        }
    }
}
