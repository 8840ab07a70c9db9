package com.lorveria

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import localserver.LocalServerRule
import localserver.idleUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

// The older proximity SDK's manager, started as its init does (an activity, the location request and
// CMP modes), with the location permission and the user's consents: it posts the device data to the
// SDK's server (the local replacement server, under lorveria/), listens to the location once relaunched,
// and sends the locations that reach it (SPTLocationReceiver) as geo data.
@RunWith(RobolectricTestRunner::class)
class SPTProximityManagerTest {

    @get:Rule
    val local = LocalServerRule()
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        LorveRia.setProximityManager<SPTProximityManager>(null)
        SPTLocationManager.sharedInstance = null
        SPTServiceRelauncher.isInit = false
    }

    private fun waitFor(done: () -> Boolean) = assertTrue("not done in time", idleUntil(10_000, done = done))

    private fun stored(path: String): JSONObject? = try {
        JSONObject(URL(local.server.baseUrl("lorveria") + path).readText())
    } catch (e: IOException) {
        null
    }

    @Test
    fun startedWithThePermissionItPostsTheDeviceAndSendsTheLocationsItReceives() {
        // The host app's keys (its manifest's meta-data), the permission and the user's consents.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData.apply {
            putString("com.lorveria.ApiKey", "key")
            putString("com.lorveria.ApiSecret", "secret")
        }
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SPTCmpStorageInterfaceImpl().setGeoData(true, context)
        SPTLocationManager.sharedInstance = null

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = SPTProximityManager(activity, LorveRia.LocationRequestMode.onDemand, LorveRia.CmpMode.notCmp)
        manager.setSinglespotConsent(true)
        LorveRia.setProximityManager(manager)

        // Its start posts the device data (no advertising id here: the default one).
        val sptId = manager.mNetworkManager.sptId
        waitFor { !SPTDataStore(context).isNewDevice }
        val device = stored("devices/$sptId")!!
        assertEquals(SPTProximityManager.GAID_DEFAULT_VALUE, device.getString("idfa"))
        assertTrue(device.getBoolean("locationAuthorized"))

        // Relaunched with the server's answer kept, it listens to the location (the system's provider
        // here, without Google Play services) and a location's broadcast is sent as geo data.
        assertTrue(manager.serviceRelauncherRelaunched())
        val system = context.getSystemService(LocationManager::class.java)
        val arrival = System.currentTimeMillis()
        shadowOf(system).simulateLocation(at(48.85, 2.35, arrival))
        waitFor { stored("locations") != null && manager.mLocations.isEmpty() }
        val batch = stored("locations")!!
        assertEquals(sptId, batch.getString("device_id"))
        val record = batch.getJSONArray("batch").getJSONObject(0)
        assertEquals(48.85, record.getDouble("latitude"), 1e-9)
        assertTrue(record.getBoolean("geoData"))

        // Still there 11 minutes later, then a kilometre away: the stay is learnt as a visit.
        val minute = 60_000L
        for (location in listOf(at(48.85, 2.35, arrival + 11 * minute), at(48.859, 2.35, arrival + 12 * minute))) {
            SPTLocationReceiver().onReceive(context, Intent("location").putExtra(LocationManager.KEY_LOCATION_CHANGED, location))
        }
        assertEquals(1, manager.mVisits.size)
        assertEquals(arrival, manager.mVisits[0].arrival)
        assertEquals(arrival + 12 * minute, manager.mVisits[0].departure)
        assertTrue(manager.mVisits[0].consentGeoData)
    }

    @Test
    fun anInstallOfAnEarly20ReleaseHasItsSinglespotConsentMigrated() {
        // The version that an early 2.0 release stored, and its consent string's yes to Singlespot (vendor 435).
        context.getSharedPreferences("LorveRiaPreferences", 0).edit().putString("SPT_SDK_VERSION", "2.0.12").commit()
        SPTCmpStorage.setVendorsString(context, "0".repeat(434) + "1")

        SPTMigration.migrationFrom2016(context)

        assertTrue(SPTCmpStorage.getSinglespotConsent(context))
    }

    @Test
    fun theFirstAdvertisingIdConfiguresTheManagerWhenALocationCameBeforeIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = SPTProximityManager(activity, LorveRia.LocationRequestMode.onDemand, LorveRia.CmpMode.notCmp)
        LorveRia.setProximityManager(manager)

        // A location arrives while the first fetch of the advertising id is still under way: sending waits for a new fetch.
        SPTLocationReceiver().onReceive(context, Intent("location").putExtra(LocationManager.KEY_LOCATION_CHANGED,
            at(48.85, 2.35, System.currentTimeMillis())))
        assertTrue(manager.locationsWaitingForGaid)

        // The first fetch returns its id: the manager takes it.
        manager.FetchGAIDTask(activity).onPostExecute("38400000-8cf0-11bd-b23e-10b96e40000d")
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", manager.mGAID)
    }

    @Test
    fun aPreciseFixThatGpsNeverGivesEndsWithoutOneAndLetsTheGpsGo() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val system = shadowOf(context.getSystemService(LocationManager::class.java))
        val locationManager = SPTStandardLocationManager(context)
        val fixes = mutableListOf<SPTLocation?>()

        // Indoors the GPS gives nothing: after the wait the callers hear that no fix came, and the GPS stops.
        locationManager.requestPreciseLocation { fixes.add(it) }
        assertEquals(1, system.getLocationRequests(LocationManager.GPS_PROVIDER).size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPTStandardLocationManager.ACTIVE_FIX_TIMEOUT_MS))

        assertEquals(listOf<SPTLocation?>(null), fixes)
        assertTrue(system.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }

    @Test
    fun datesStampedOnSeveralThreadsAtOnceComeOutWhole() {
        val times = (0L until 4000L).map { 1_600_000_000_000L + it * 86_399_001L }
        val pool = Executors.newFixedThreadPool(8)
        val stamps = pool.invokeAll(times.map { time -> Callable { SPTNetworkUtils.formatSnowflakeDate(time) } }).map { it.get() }
        pool.shutdown()

        val oneThread = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        assertEquals(times.map { oneThread.format(Date(it)) }, stamps)
    }

    private fun at(latitude: Double, longitude: Double, time: Long) = Location(LocationManager.NETWORK_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        it.accuracy = 20f
        it.time = time
    }
}
