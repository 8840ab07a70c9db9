package com.lorveria

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import elleria.services.AppInitLoadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The proximity SDK's receivers: the boot/power relauncher and the location broadcasts, both
// handed to the running proximity manager.
@RunWith(RobolectricTestRunner::class)
class SPTReceiversTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    private class FakeProximityManager : SPTServiceRelauncherDelegate, SPTLocationReceiverDelegate {
        var relaunches = 0
        val locations = mutableListOf<Location>()
        override fun serviceRelauncherRelaunched(): Boolean { relaunches++; return true }
        override fun onReceiveLocation(receiver: SPTLocationReceiver, location: Location) { locations += location }
    }

    private val manager = FakeProximityManager().also { LorveRia.setProximityManager(it) }

    @After
    fun tearDown() {
        LorveRia.setProximityManager<FakeProximityManager>(null)
        SPTServiceRelauncher.isInit = false
        stopKoin()
    }

    @Test
    fun aBootRelaunchesTheProximityManagerAndSchedulesTheRelaunchJob() {
        SPTServiceRelauncher().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(1, manager.relaunches)
        // (beside the menu's load that the application's start enqueues)
        val jobs = (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
            .filter { it.service.className != AppInitLoadService::class.java.name }
        assertEquals(listOf(Oreo.JOB_ID_UPDATE), jobs.map { it.id })
        assertEquals(SPTServiceRelauncherJob::class.java.name, jobs[0].service.className)

        // Another broadcast is not a reason to relaunch.
        SPTServiceRelauncher().onReceive(context, Intent(Intent.ACTION_SCREEN_ON))
        assertEquals(1, manager.relaunches)
    }

    @Test
    fun aLocationBroadcastReachesTheProximityManagerAndOneWithoutLocationDoesNot() {
        val location = Location("gps").apply { latitude = 48.85; longitude = 2.35 }
        SPTLocationReceiver().onReceive(context, Intent("location").putExtra(LocationManager.KEY_LOCATION_CHANGED, location))
        SPTLocationReceiver().onReceive(context, Intent("location"))
        assertEquals(1, manager.locations.size)
        assertEquals(48.85, manager.locations[0].latitude, 1e-9)
        assertTrue(manager.locations[0].provider == "gps")
    }
}
