/*
 * Loads one page of home events through BaseViewModel. The page number and the page size form the
 * payload, so each page gets its own cache entry. fetchData turns the page number into an offset
 * for the events service.
 */
package elleria.section.events.ui.home

import android.app.Application
import elleria.R
import elleria.library.base.BaseViewModel
import elleria.section.events.library.model.Event
import unnamed.RequestHelper
import unnamed.EventsComponent
import unnamed.PrismaResponse
import unnamed.ResultHolder

class EventsHomeViewModel(application: Application) : BaseViewModel<PrismaResponse<ArrayList<Event>>>(application) {

    private var page2: Int = 0
    private var pageSize: Int = 0
    override val payload: String
        get() = page2.toString() + "." + pageSize

    fun loadPage(page: Int): ResultHolder<PrismaResponse<ArrayList<Event>>> {
        page2 = page
        pageSize = 30
        load()
        return result
    }

    /** The events list's name of [loadPage] (pages of 30). */
    fun loadEvents(page: Int, pageSize: Int) = loadPage(page)

    /** True while a request is running. */
    val isLoading: Boolean
        get() = loading

    public override fun fetchData(): Boolean {
        val component = app.components["events"] as EventsComponent
        val request = component.service.getHomeEvents(
                        app.getString(R.string.proj_events),
                        (page2 - 1) * pageSize,
                        pageSize
                )
        val response = RequestHelper.performRequestPrisma(app, request)
        result.postValue(response)
        return response.success
    }
}
