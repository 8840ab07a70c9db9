package com.lorveria.cmp

import android.app.Activity
import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.preference.PreferenceManager
import android.webkit.WebView
import com.lorveria.LorveRia
import com.lorveria.R
import com.lorveria.cmp.model.SPTCmpServerConfig
import com.lorveria.cmp.view.CmpPageManager
import com.lorveria.cmp.view.CmpWebViewActivity
import com.lorveria.consents.ConsentState
import com.lorveria.consents.ConsentsManager
import com.lorveria.device.SdkConfigState
import com.lorveria.iab.ConsentStorage2
import com.lorveria.network.ApiManager
import localserver.LocalServerRule
import localserver.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

// The newer proximity SDK's consent platform (CmpManager): whether its consent page shows under the
// app's CMP mode, and the user's answer on the page (CmpPageManager's CmpWebViewActivity) stored and
// sent to the SDK's server (the local server, under lorveria/).
@RunWith(RobolectricTestRunner::class)
class CmpManagerTest {

    @get:Rule
    val local = LocalServerRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val handler = object : LorveRia.CMPEventsHandler {
        override fun onCMPDisplay() { events += "display" }
        override fun onCMPSettingsDisplay() { events += "settings" }
        override fun onCMPSettingsClose() { events += "settingsClose" }
        override fun onCMPCompletion(completed: Boolean, error: Error?) { events += "completion:$completed" }
        override fun onCMPConsentsChanged() { events += "changed" }
    }
    private val listener = object : CmpManager.CmpManagerListener, ConsentsManager.ConsentChangeListener {
        override fun cmpManagerCompletion(context: Context) {}
        override fun cmpManagerUpdatedConsents(context: Context, manual: Boolean) {}
        override fun executeWhenPreferenceHasChanged(context: Context) {}
    }

    @Before
    fun setUp() {
        // A new process: no consent page open.
        CmpPageManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // A device on Wi-Fi (the SDK sends only on a fast network).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        SdkConfigState.apiKey = "key"
        SdkConfigState.apiSecret = "secret"
        SPTCmpServerConfig.fromJSON(JSONObject("""{"consent_page_id":"page-1","consent_page_url":"https://cmp.example/",
            "consent_page_content":"<html><body>consents</body></html>","should_ask_for_consent":true}""")).save(app)
    }

    @After
    fun tearDown() {
        // The SDK's modes and credentials are static: the next tests start without them.
        SdkConfigState.setCmpMode(app, LorveRia.CmpMode.notCmp)
        SdkConfigState.apiKey = null
        SdkConfigState.apiSecret = null
    }

    private fun manager(mode: LorveRia.CmpMode): CmpManager {
        SdkConfigState.setCmpMode(app, mode)
        val manager = CmpManager(app, ConsentsManager(app, ConsentStorage2(), listener), ApiManager(app, "device-1"), listener)
        manager.cmpEventsHandler = handler
        return manager
    }

    @Test
    fun aFailedConfigFetchEndsTheCmpRunEvenWithoutTheAppsHandler() {
        var completions = 0
        val manager = CmpManager(app, ConsentsManager(app, ConsentStorage2(), listener), ApiManager(app, "device-1"),
            object : CmpManager.CmpManagerListener {
                override fun cmpManagerCompletion(context: Context) { completions++ }
                override fun cmpManagerUpdatedConsents(context: Context, manual: Boolean) {}
            })
        // Offline: the config can't be fetched.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

        manager.fetchServerConfig(app, ApiManager(app, "device-1"))

        assertEquals(1, completions)
    }

    @Test
    fun aNewConsentPageWaitsForTheServersDaysBeforeAskingAgain() {
        // The consent was asked and answered today, on page-1; the server now has page-2, to ask
        // again after 30 days or 10 launches.
        val now = System.currentTimeMillis()
        ConsentState().apply { setConsentRequestDate(now); setLastUpdateDate(now) }.save(app)
        SPTCmpServerConfig.fromJSON(JSONObject("""{"consent_page_id":"page-2","consent_page_url":"https://cmp.example/",
            "consent_page_content":"<html><body>consents</body></html>","min_days":30,"min_launches":10,
            "should_ask_for_consent":true}""")).save(app)
        val manager = manager(LorveRia.CmpMode.atLaunch)
        manager.cmpData.markConsentAsked()
        manager.cmpData.setConsentListVersion("page-1")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertFalse(manager.startCmp(activity, CmpManager.CmpDisplayType.atLaunch))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withTheAppsOwnCmpThePageNeverShows() {
        val manager = manager(LorveRia.CmpMode.notCmp)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertFalse(manager.startCmp(activity, CmpManager.CmpDisplayType.atLaunch))
        assertFalse(manager.startCmp(activity, CmpManager.CmpDisplayType.settings))
        assertNull(shadowOf(activity).nextStartedActivity)
        // A refused launch ends the CMP's run; a refused settings call tells nothing.
        assertEquals(listOf("completion:false"), events)
    }

    @Test
    fun atLaunchThePageShowsAndTheAnswerIsStoredAndSent() {
        val manager = manager(LorveRia.CmpMode.atLaunch)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(manager.startCmp(activity, CmpManager.CmpDisplayType.atLaunch))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CmpWebViewActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(CmpWebViewActivity::class.java, started).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.cmp_webview))
        assertEquals("https://cmp.example/", web.lastLoadDataWithBaseURL.baseUrl)
        assertTrue(manager.cmpData.isConsentAsked)

        // The page's "accept" button, through its JavaScript bridge.
        val consents = """{"purposes":[{"storage_key":"cmp_purpose_ads","consent":true}],
            "vendors":[{"storage_key":"cmp_vendor_x","consent":false}]}"""
        val bridge = web.getJavascriptInterface("mobileInterface")
        bridge.javaClass.getMethod("onAccept", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, consents, "TCSTRING", "[]")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)

        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(prefs.getBoolean("cmp_purpose_ads", false))
        assertFalse(prefs.getBoolean("cmp_vendor_x", true))
        assertEquals("TCSTRING", prefs.getString("IABTCF_TCString", null))
        assertEquals(listOf("display", "completion:true", "changed"), events)
        // Once shown and answered, the page is not shown again at the next launch.
        assertFalse(manager.startCmp(activity, CmpManager.CmpDisplayType.atLaunch))

        // The answer goes to the server 5 s later, under the device and the consent page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val url = URL(local.server.baseUrl("lorveria") + "devices/device-1/consents/page-1")
        var body: JSONObject? = null
        waitUntil {
            val connection = url.openConnection() as HttpURLConnection
            if (connection.responseCode == 200) body = JSONObject(connection.inputStream.bufferedReader().readText())
            body != null
        }
        assertEquals("TCSTRING", body!!.getString("iabConsentString"))
        assertTrue(body!!.getJSONObject("consents").has("purposes"))
    }
}
