/*
 * Loads one event's detail from the "events" module's API and posts the response to the shared
 * live data. The load is keyed by the event id.
 */
package unnamed

import android.app.Application
import elleria.section.events.library.model.EventDetail

class EventDetailViewModel(application: Application) : BaseViewModel<PrismaResponse<EventDetail>>(application) {

    private var eventId = 0

    /**
     * The response is posted even when it fails, and the method returns false if the events module
     * is absent.
     */
    override fun loadEventDetail(): Boolean {

        val module = getModules()["events"] as EventsModule?

        if (module != null) {
            val callEvents = module.apiService.getEventDetail(eventId, EventDetail.requestParams(app))
            val obj: PrismaResponse<EventDetail> = RequestHelper.performRequestPrisma(app, callEvents)
            getLiveData().postValue(obj)

            // Elvis binds tighter than >, so this means (size ?: 0) > 0, and a missing home list
            // counts as empty.
            if (obj.success && obj.data.home?.size ?: 0 > 0) {
                return true
            }
        }

        return false
    }

    /**
     * The id must be set before load() so that both the request and its key use it.
     */
    fun loadEvent(eventId: Int): ResultLiveData<PrismaResponse<EventDetail>> {
        this.eventId = eventId
        load()

        return getLiveData()
    }

    override fun getRequestKey(): String {
        return eventId.toString()
    }
}
