package unnamed

import android.app.Application
import elleria.section.sport.library.model.SportRanking

class SportRankingsViewModel(application: Application) : BaseViewModel<Resource<ArrayList<SportRanking>>>(application) {

    private var sportCompetLite: SportCompetLite? = null

    override fun performLoad(): Boolean {
        val service = componentRegistry().getComponent("sport") as SportSectionProvider
        val apiService = service.createData()
        // Before requestRankings is called, the request uses an empty id.
        val response = apiService.getRankings(sportCompetLite?.id.orEmpty())
        val result = RequestHelper.performRequest(app, response)
        liveResult().postValue(result)
        return result.success
    }

    /**
     * Joins id and code, e.g. "12-L1". Both print as "null" before a competition is set.
     */
    override fun getCacheKey(): String = "${sportCompetLite?.id}-${sportCompetLite?.code}"

    fun requestRankings(sportCompetLite: SportCompetLite):
            ResultLiveData<Resource<ArrayList<SportRanking>>> {
        // Must be set before load(), because performLoad reads it.
        this.sportCompetLite = sportCompetLite
        load()
        return liveResult()
    }
}
