package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import elleria.library.base.BaseViewModel
import elleria.section.sport.library.model.SportCompet

/**
 * A competition's calendar (its sets of matches), for SportCompetCalendarFragment: the answer of
 * the sport API's calendar call for the competition's identifier, as a ResultHolder (data, success,
 * status), cached per competition.
 */
class SportCalendarViewModel(application: Application) :
    BaseViewModel<ResultHolder<ArrayList<SportCompet.Set>>>(application) {

    private var sportCompetLite: SportCompetLite? = null

    val isLoading: Boolean
        get() = loading

    override val payload: String
        get() = "${sportCompetLite?.identifier}"

    public override fun fetchData(): Boolean {
        val component = app.components["sport"] as SportSectionProvider
        val response = API.performRequest(app, component.createData().getCalendar(sportCompetLite?.identifier.orEmpty()))
        val holder = if (response.success) {
            ResultHolder.success(response.data ?: ArrayList(), response.code)
        } else {
            ResultHolder.failure(response.code)
        }
        result.postValue(holder)
        return response.success
    }

    /** Loads the sets of the competition (once per competition) and returns their live data. */
    fun getSets(sportCompetLite: SportCompetLite): LiveData<ResultHolder<ArrayList<SportCompet.Set>>> {
        this.sportCompetLite = sportCompetLite
        load()
        return result
    }
}
