package com.garvaza.adotmobsdk

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import com.garvaza.adotmobsdk.beacon.BeaconService
import com.garvaza.adotmobsdk.configuration.ConfigurationJobService
import com.garvaza.adotmobsdk.configuration.ConfigurationService
import com.garvaza.adotmobsdk.location.jobs.GeofenceJob
import com.garvaza.adotmobsdk.location.jobs.LocationJob
import com.garvaza.adotmobsdk.location.services.PoiJobService
import com.garvaza.adotmobsdk.location.services.PoiService
import localserver.LocalServerRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BeaconDetection
import unnamed.GeofenceEvent
import java.net.URL

// The location SDK's jobs and services, each as Android starts it (enqueued work, a scheduled job, a started
// service), on the SDK's preferences.
@RunWith(RobolectricTestRunner::class)
class AdotmobJobsTest {

    @get:Rule
    val local = LocalServerRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("adotmob_sdk", Context.MODE_PRIVATE)

    private fun location() = Location("gps").apply { latitude = 48.85; longitude = 2.35 }

    @Test
    fun aLocationIsKeptAndReportedOnceTheNetworkIsOn() {
        val work = Intent().putExtra("location", location())
        LocationJob.enqueueWork(app, work)
        assertNotNull(app.getSystemService(JobScheduler::class.java).getPendingJob(1337))
        val job = Robolectric.buildService(LocationJob::class.java).create().get()

        job.handleIntent(work)
        assertEquals(48.85f, prefs.getFloat("PREV_LAT", 0f))
        assertNotNull(prefs.getString("APP_NAME", null))

        // With the network on, an endpoint and an advertising id, the location goes to the endpoint.
        val endpoint = local.server.baseUrl("adotmob") + "locations"
        prefs.edit().putBoolean("NETWORK_ENABLED", true).putString("LOCATION_ENDPOINT", endpoint)
            .putString("PREF_ADVERTISING_ID", "ad-1").commit()
        job.handleIntent(work)

        val report = JSONObject(URL(endpoint).readText())
        assertEquals("ad-1", report.getString("id"))
        assertEquals(2.35, report.getDouble("longitude"), 1e-6)
    }

    @Test
    fun geofenceAndBeaconEventsSetTheRegions() {
        GeofenceJob.enqueueWork(app, Intent())
        assertNotNull(app.getSystemService(JobScheduler::class.java).getPendingJob(1340))
        val events = arrayListOf(GeofenceEvent("home", true), null, GeofenceEvent("shop", true), GeofenceEvent("home", false))
        Robolectric.buildService(GeofenceJob::class.java).create().get()
            .handleIntent(Intent().putParcelableArrayListExtra("geofences", events))
        assertFalse(prefs.getBoolean("REGION_home", true))
        assertTrue(prefs.getBoolean("REGION_shop", false))

        val beacons = Robolectric.buildService(BeaconService::class.java).create().get()
        beacons.handleIntent(Intent().putExtra("ibeacon_scan_beacon_detection", BeaconDetection("b1"))
            .putExtra("ibeacon_scan_beacon_detection_enter", true))
        assertTrue(prefs.getBoolean("REGION_b1", false))
        // An intent without a detection is dropped.
        beacons.handleIntent(Intent().putExtra("ibeacon_scan_beacon_detection_exit", true))
        assertTrue(prefs.getBoolean("REGION_b1", false))
    }

    @Test
    fun theConfigurationIsFetchedOnceAndTheServiceStops() {
        val service = Robolectric.buildService(ConfigurationService::class.java).create().startCommand(0, 1).get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("{}", prefs.getString("CONFIGURATION", null))
        assertTrue(shadowOf(service).isStoppedBySelf)

        prefs.edit().clear().commit()
        val job = Robolectric.buildService(ConfigurationJobService::class.java).create().get()
        job.onStartJob(null)
        // A stop while the fetch is pending asks for the job again; once the result is saved, it does not.
        assertTrue(job.onStopJob(null))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(job.onStopJob(null))
        assertEquals("{}", prefs.getString("CONFIGURATION", null))
    }

    @Test
    fun thePoiLookupEndsItsServiceAndJob() {
        val service = Robolectric.buildService(PoiService::class.java).create().startCommand(0, 3).get()
        assertTrue(shadowOf(service).isStoppedBySelf)

        val job = Robolectric.buildService(PoiJobService::class.java).create().get()
        job.onStartJob(null)
        assertFalse(job.onStopJob(null))
        assertNull(prefs.getString("CONFIGURATION", null))
    }
}
