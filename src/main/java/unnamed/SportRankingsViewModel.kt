/*
 * Loads the rankings of one competition and publishes them through the base view model's result
 * holder.
 */
package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.section.sport.library.model.SportRanking
import unnamed.API
import unnamed.ApiResponse
import unnamed.ResultHolder

class SportRankingsViewModel(application: Application) : BaseViewModel<ApiResponse<ArrayList<SportRanking>>>(application) {

    private var sportCompetLite: SportCompetLite? = null

    public override fun fetchData(): Boolean {
        // Looks up the "sport" component and builds its data service. It then requests rankings
        // for the competition's identifier, using an empty string when none is set. The outcome is
        // posted and its success flag is returned.
        val service = app.components["sport"] as SportSectionProvider
        val apiService = service.createData()
        val response = apiService.getRankings(sportCompetLite?.identifier.orEmpty())
        val result = API.performRequest(app, response)
        this.result.postValue(result)
        return result.success
    }

    /**
     * With no competition set, the string templates give "null-null".
     */
    override val payload: String
        get() = "${sportCompetLite?.identifier}-${sportCompetLite?.sportType}"

    fun requestRankings(sportCompetLite: SportCompetLite):
            ResultHolder<ApiResponse<ArrayList<SportRanking>>> {
        // The competition is stored before load() so that fetchData can read it. Every call
        // returns the same result holder.
        this.sportCompetLite = sportCompetLite
        load()
        return result
    }
}
