package com.lorveria

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorveria.geodata.places.SPTPlaceCallbackConfig
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceTransition
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import localserver.waitOutHourChange
import java.util.Calendar

// The proximity SDK's place callbacks: a location that the SDK's receiver gets is checked against
// the home place; entering it fires the home-entry callback (a local broadcast) inside the
// callback's hours, once per stay and not again before the least gap.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProximityManagerTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Pair<Any?, Any?>>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            events += intent.getSerializableExtra("spt_type") to intent.getSerializableExtra("spt_transition")
        }
    }

    @Before
    fun setUp() {
        LorveRia.init(app, LorveRia.LocationRequestMode.onDemand, LorveRia.CmpMode.notCmp)
        LorveRia.activate(app)
        HomeWorkLocationNotifier.updateHomeLocation(app, location(48.8566))
        LorveRia.registerPlaceBroadcastReceiver(app, receiver)
    }

    @After
    fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
    }

    private fun location(latitude: Double) = Location(LocationManager.NETWORK_PROVIDER).apply {
        this.latitude = latitude; longitude = 2.3522
    }

    /** The location as the SDK's manifest receiver gets it from the location service. */
    private fun receive(latitude: Double) {
        SPTLocationReceiver().onReceive(app, Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, location(latitude)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun enteringHomeFiresTheCallbackOncePerStayAndNotBeforeTheLeastGap() {
        LorveRia.setEnterHomeCallback(app, SPTPlaceCallbackConfig(0, 24, 6))

        receive(48.80)   // away
        receive(48.8567) // home (about 10 m away)
        receive(48.8566) // still home
        assertEquals(listOf<Pair<Any?, Any?>>(PlaceType.HOME to PlaceTransition.ENTER), events)
        assertEquals(true, LorveRia.isAtHome(app))

        receive(48.80)   // out, and back within the 6 hours
        receive(48.8566)
        assertEquals(1, events.size)
    }

    @Test
    fun notOutsideTheCallbacksHours() {
        // Hours from "after" to "before" across midnight: this one leaves out the current hour only (still current when the places come).
        waitOutHourChange(*IntArray(24) { it })
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        LorveRia.setEnterHomeCallback(app, SPTPlaceCallbackConfig(hour + 1, hour, 0))

        receive(48.80)
        receive(48.8566)

        assertEquals(0, events.size)
        assertEquals(true, LorveRia.isAtHome(app))
    }

    @Test
    fun aDeactivatedSdkOrNoCallbackFiresNothing() {
        LorveRia.setEnterHomeCallback(app, SPTPlaceCallbackConfig(0, 24, 0))
        LorveRia.deactivate(app)
        receive(48.8566)
        assertEquals(0, events.size)

        LorveRia.activate(app)
        LorveRia.disableAllPlaceCallbacks(app)
        receive(48.80)
        receive(48.8566)
        assertEquals(0, events.size)
    }

    @Test
    fun deactivatingStopsTheUpdatesThatAnEarlierProcessAskedFor() {
        // An earlier process of the app listened through the SDK's receiver; this one has not asked yet.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val system = app.getSystemService(LocationManager::class.java)
        system.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300_000L, 50f, PendingIntent.getBroadcast(app, 0,
            Intent(app, SPTLocationReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))

        LorveRia.deactivate(app)
        assertEquals(emptyList<PendingIntent>(), shadowOf(system).locationUpdatePendingIntents)
    }
}
