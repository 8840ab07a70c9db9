package com.lorveria

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.lorveria.cmp.model.SPTCmpServerConfig
import com.lorveria.cmp.view.CmpPageManager
import com.lorveria.cmp.view.CmpWebViewActivity
import com.lorveria.device.SdkConfigState
import localserver.LocalServerRule
import localserver.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

// The newer SDK's public API (ProximityKitApi; nothing in the app calls it: the app uses the LorveRia
// facade): the app's own consents without the SDK's CMP, kept when given before the initialisation;
// with the SDK's CMP, the consents are the CMP's and the consent page opens on demand.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProximityKitApiTest {
    @get:Rule
    val local = LocalServerRule()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A new process: the API's manager is not initialised.
        ProximityKitApi::class.java.getDeclaredField("proximityManager").apply { isAccessible = true }.set(null, null)
        CmpPageManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun withoutTheSdksCmpTheAppsConsentsApplyEvenGivenBeforeTheInitialisation() {
        assertFalse(ProximityKitApi.setGeoDataConsent(app, true))
        assertFalse(ProximityKitApi.getGeoDataConsent(app))

        ProximityKitApi.initialiseOnDemand(app)
        assertTrue(ProximityKitApi.getGeoDataConsent(app))
        assertTrue(ProximityKitApi.setGeoMediaConsent(app, true))
        assertTrue(ProximityKitApi.getGeoMediaConsent(app))
        assertFalse(ProximityKitApi.isSubjectToGDPR(app))
    }

    @Test
    fun withTheSdksCmpTheConsentPageOpensOnDemand() {
        SPTCmpServerConfig.fromJSON(JSONObject("""{"consent_page_id":"page-2","consent_page_url":"https://cmp.example/",
            "consent_page_content":"<html></html>","should_ask_for_consent":true}""")).save(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProximityKitApi.initialiseWithoutHandler(activity, LorveRia.LocationRequestMode.onDemand, LorveRia.CmpMode.onDemand)

        assertTrue(ProximityKitApi.isSubjectToGDPR(app))
        // The app's consents are ignored while the SDK is the CMP.
        assertFalse(ProximityKitApi.setGeoDataConsent(app, true))
        assertTrue(ProximityKitApi.startCmp(activity))
        assertEquals(CmpWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun departmentChangesAreBroadcastUpToTheAskedCount() {
        // The areas API (the local server) places the device in department 75; the device is on Wi-Fi.
        local.server.put("lorveria/2.0/areas/find", """{"areas":[{"type":"region","code":"11"},{"type":"department","code":"75"}]}""")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val departments = mutableListOf<String?>()
        ProximityKitApi.registerDepartmentBroadcastReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                departments += intent.getStringExtra(LorveRia.Departments.EXTRA_DEPARTMENT)
            }
        })
        ProximityKitApi.initialiseOnDemand(app)
        ProximityKitApi.activate(app)
        ProximityKitApi.setDepartmentChangeCallback(app, 1)

        val location = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 48.8566; longitude = 2.3522 }
        SPTLocationReceiver().onReceive(app, Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, location))
        idleUntil(10_000) { departments.isNotEmpty() }
        assertEquals(listOf("75"), departments)

        // The one asked broadcast is used: a move to another department is not told.
        local.server.put("lorveria/2.0/areas/find", """{"areas":[{"type":"department","code":"69"}]}""")
        SPTLocationReceiver().onReceive(app, Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, location))
        idleUntil(1_500) { false }
        assertEquals(listOf("75"), departments)
    }

    @After
    fun tearDown() {
        // The SDK's modes are static: the next tests start without the SDK's CMP.
        SdkConfigState.setCmpMode(app, LorveRia.CmpMode.notCmp)
    }
}
