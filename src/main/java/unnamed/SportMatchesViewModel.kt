package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import elleria.section.sport.library.model.SportCompet

class SportMatchesViewModel(application: Application) : BaseViewModel<ArrayList<SportCompet.Set.Match>>(application) {
    private var matchId: String? = null

    override fun performLoad(): Boolean {
        // If the "sport" section is missing or not a SportSectionProvider, the load reports
        // failure and posts nothing.
        val section = sectionRegistry.getSection("sport") as? SportSectionProvider

        section?.run {
            val query = HashMap<String, String>()
            // Without a match id the query is sent empty.
            matchId?.let { query["id"] = it }

            val fcContainer = ApiRequestHelper.performRequest(
                    getApplication<Application>().applicationContext,
                    createData().getMatchesLivescore(query)
            )

            if (fcContainer.isSuccess) {
                liveData.postValue(fcContainer.data)
                return true
            }
        }

        return false
    }

    fun observeMatches(matchId: String?): LiveData<ArrayList<SportCompet.Set.Match>> {
        this.matchId = matchId
        // Refresh every 60 000 ms (60 * 1000), reloading the matches each minute.
        setRefreshInterval(60 * 1000L)

        return liveData
    }

    /**
     * A null matchId yields the key "null".
     */
    override fun getRequestKey(): String {
        return "$matchId"
    }

    override fun isCacheable(): Boolean {
        return false
    }
}
