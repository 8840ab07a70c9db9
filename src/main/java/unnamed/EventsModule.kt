/*
 * Plugs the events section into the section registry. Construction registers deserializers for
 * three event model types. URIs become either a detail intent or the main list intent. The API
 * service is looked up lazily in the application's component map the first time createData runs.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import org.koin.android.ext.android.get
import elleria.App
import elleria.library.api.ApiBackend
import elleria.section.events.library.api.APIEventsService
import elleria.section.events.library.api.Deserializers
import elleria.section.events.library.model.Event
import elleria.section.events.library.model.EventDetail
import elleria.section.events.library.model.ShowPlayers

class EventsModule(private val application: Application) : SectionRegistry.SectionComponent {

    init {
        // Runs at construction, before any other member of this module can be called.
        application.get<DeserializerRegistry>().apply {
            register(Event::class.java, Deserializers.EventDeserializer())
            register(EventDetail::class.java, Deserializers.EventDetailDeserializer())
            register(ShowPlayers::class.java, Deserializers.ShowPlayersDeserializer())
        }
    }

    /**
     * Resolved on first access. The casts fail if the application is not App or the "events" entry
     * is not an EventsComponent.
     */
    private val apiService by lazy {
        ((application as App).components["events"] as EventsComponent).service
    }

    override fun matchesUri(uri: Uri): Boolean {
        // This section never claims a URI.
        return false
    }

    override fun getTitleResId(sectionId: String): Int {
        return 2131231340
    }

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent {
        // -1 is passed as the fallback value. A last segment of "42" opens the detail screen,
        // while any result of zero or less opens the list.
        val eventAllocine = IntParser.parse(uri.lastPathSegment, -1)
        return if (eventAllocine > 0) {
            EventsIntentFactory
                    .createEventDetailIntent(activity, eventAllocine, null)
        } else {
            EventsIntentFactory.mainIntent(activity).apply {
                // Tags the list intent with this section's id.
                putExtra("extra_section_id", "events")
            }
        }
    }

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any {
        // Ignores its arguments and returns a new list fragment on each call.
        return EventListFragment.newInstance()
    }

    override fun createData(): APIEventsService {
        return apiService
    }
}
