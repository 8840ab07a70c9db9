package com.batch.android

import android.app.Application
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.batch.android.events.EventDispatcher
import com.batch.android.events.EventTracker
import com.batch.android.location.event.GeofenceEnterEvent
import com.google.android.gms.location.Geofence
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The geofence transitions that Google Play services' geofencing sends to the push SDK's service: a zone
// entry is tracked and dispatched with its id and location; an error transition tracks nothing.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeofenceTransitionsIntentServiceTest {

    private fun transition(type: Int, vararg ids: String): Intent {
        val geofences = ArrayList<ByteArray>()
        for (id in ids) {
            val geofence = Geofence.Builder().setRequestId(id).setCircularRegion(48.85, 2.35, 200f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(type).build()
            val parcel = Parcel.obtain()
            (geofence as Parcelable).writeToParcel(parcel, 0)
            geofences.add(parcel.marshall())
            parcel.recycle()
        }
        val location = Location("fused").apply { latitude = 48.85; longitude = 2.35; accuracy = 12f; time = 1500 }
        return Intent()
            .putExtra("com.google.android.location.intent.extra.transition", type)
            .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)
    }

    private fun service() = Robolectric.buildService(GeofenceTransitionsIntentService::class.java).create().get()

    @Test
    fun aZoneEntryIsTrackedAndDispatched() {
        val tracked = EventTracker.getInstance().trackedEvents.size
        val dispatched = EventDispatcher.getInstance().dispatchedEvents.size

        service().onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "zone-42"))

        val event = EventTracker.getInstance().trackedEvents.drop(tracked).single()
        assertEquals("_GEOFENCE_ENTER", event.key)
        val data = JSONObject(event.value["data"] as String)
        assertEquals("zone-42", data.getString("id"))
        assertEquals("zone", data.getString("type"))
        assertEquals(48.85, data.getDouble("lat"), 0.0)
        assertEquals(1500.0, data.getDouble("date"), 0.0)
        val enter = EventDispatcher.getInstance().dispatchedEvents.drop(dispatched).single() as GeofenceEnterEvent
        assertEquals(setOf("zone-42"), enter.ids)
    }

    @Test
    fun anErrorTransitionTracksNothing() {
        val tracked = EventTracker.getInstance().trackedEvents.size

        service().onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "zone-42").putExtra("gms_error_code", 1000))

        assertEquals(tracked, EventTracker.getInstance().trackedEvents.size)
    }
}
