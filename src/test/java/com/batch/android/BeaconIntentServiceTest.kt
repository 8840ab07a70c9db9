package com.batch.android

import android.app.Application
import android.content.Intent
import com.batch.android.events.EventDispatcher
import com.batch.android.events.EventTracker
import com.batch.android.location.event.BeaconEnterEvent
import com.batch.android.location.trigger.beacon.BeaconRegistry
import com.batch.android.location.trigger.beacon.IBeaconTrigger
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.messages.Message
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.util.UUID

// The beacons that Nearby reports to the push SDK's beacon service: a beacon of a trigger's UUID and major
// is tracked as an entry of that trigger; one of another major is not.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeaconIntentServiceTest {

    private val uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")

    private fun iBeacon(major: Int, minor: Int): Message {
        val content = ByteBuffer.allocate(20).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits)
            .putShort(major.toShort()).putShort(minor.toShort()).array()
        return Message(content, "__reserved_namespace", "__i_beacon_id")
    }

    @After
    fun tearDown() {
        BeaconRegistry.getInstance().setTriggers(null)
    }

    @Test
    fun aBeaconOfATriggerIsTrackedAsItsEntry() {
        BeaconRegistry.getInstance().setTriggers(listOf(IBeaconTrigger("shop-1", uuid.toString(), 7, null)))
        val tracked = EventTracker.getInstance().trackedEvents.size
        val dispatched = EventDispatcher.getInstance().dispatchedEvents.size
        val intent = Intent().putParcelableArrayListExtra(Nearby.Messages.EXTRA_MESSAGES, arrayListOf(iBeacon(8, 1), iBeacon(7, 3)))

        Robolectric.buildService(BeaconIntentService::class.java).create().get().onHandleIntent(intent)

        val event = EventTracker.getInstance().trackedEvents.drop(tracked).single()
        assertEquals("_GEOFENCE_ENTER", event.key)
        val data = event.value["data"] as String
        assertTrue(data, data.contains("id=shop-1") && data.contains("type=beacon"))
        assertEquals("shop-1", (EventDispatcher.getInstance().dispatchedEvents.drop(dispatched).single() as BeaconEnterEvent).triggerId)
    }
}
