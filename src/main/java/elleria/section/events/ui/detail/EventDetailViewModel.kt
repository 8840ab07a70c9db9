/*
 * Loads one event's detail, keyed by event id, through the shared loading and caching of
 * BaseViewModel. loadEventDetail stores the id and starts a load. fetchData builds the query
 * string from the program, news and video projections and runs the events service request on the
 * background thread.
 */
package elleria.section.events.ui.detail

import android.app.Application
import elleria.R
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import elleria.section.events.library.model.EventDetail
import elleria.section.video_player.library.model.VideoLite
import unnamed.RequestHelper
import unnamed.EventsComponent
import elleria.section.news.library.model.NewsLite
import unnamed.PrismaResponse
import unnamed.ResultHolder

class EventDetailViewModel(application: Application) : BaseViewModel<PrismaResponse<EventDetail>>(application) {

    private var eventId: Int = 0

    override val payload: String
        get() = eventId.toString()

    fun loadEventDetail(eventId: Int): ResultHolder<PrismaResponse<EventDetail>> {
        this.eventId = eventId
        // With the same id, a cached or already delivered result is reused instead of fetched.
        load(null)
        return result
    }

    public override fun fetchData(): Boolean {
        val component = app.components["events"] as EventsComponent
        val request = component.service.getEventDetail(
                        eventId,
                        app.getString(
                                R.string.event_detail_query, ProgramLite.getProjection(app),
                                NewsLite.getProjection(app),
                                VideoLite.getProjection(app),
                                app.getString(R.string.prog_events_player)
                        )
                )
        val response = RequestHelper.performRequestPrisma(app, request)
        // postValue is needed because this runs on the loader's background thread; the returned
        // flag decides whether the result gets cached.
        result.postValue(response)
        return response.success
    }
}
