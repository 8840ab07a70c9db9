package com.lorveria

import android.app.Activity
import android.webkit.WebView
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
import java.net.HttpURLConnection
import java.net.URL

// The consent page: CmpViewModel opens CmpWebViewActivity with the server's consent page; the
// page's "accept" button (mobileInterface) stores the choice and posts it to the server.
@RunWith(RobolectricTestRunner::class)
class CmpWebViewActivityTest {

    @get:Rule
    val local = LocalServerRule()
    private val server get() = local.server

    private class Delegate : SPTPermissionsManager.Delegate {
        val events = mutableListOf<String>()
        override fun onCompletionCallback(success: Boolean, error: Error?) { events += "completion:$success" }
        override fun onCMPSettingsDisplayCallback() { events += "settingsDisplay" }
        override fun onCMPSettingsCloseCallback() { events += "settingsClose" }
        override fun onCMPDisplayCallback() { events += "display" }
        override fun onConsentsChanged() { events += "changed" }
        override fun getServerConsentConfiguration(): SPTServerConsentConfiguration? = null
        override fun getServerSystemPopupConfiguration(): SPTServerSystemPopupConfiguration? = null
        override fun permissionsNeedToBeSend() {}
    }

    @After
    fun tearDown() {
        CmpViewModel.getInstance().setCmpDisplayState(false)
    }

    @Test
    fun acceptingOnTheConsentPageClosesItAndPostsTheChoice() {
        val context = RuntimeEnvironment.getApplication()
        val config = SPTServerConsentConfiguration.parseConsent(JSONObject(
            """{"consent_page_id":"page-5","consent_page_url":"https://cmp.example/","consent_page_content":"<html><body>Consents</body></html>","should_ask_for_consent":true}"""))!!
        SPTDataStore.setCmpMode(context, LorveRia.CmpMode.atLaunch)
        val dataStore = SPTDataStore(context)
        val store = SPTCmpSettingsServerStoreImpl(dataStore, SPTNetworkManager(context, "key", "secret", null, "device-2"))
        val delegate = Delegate()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: Any? = null
        val callbacks = object : SPTPermissionsManager.InitCallbacks {
            override fun parseConsentCallback(data: Any?) { answer = data }
            override fun runLocalisation() {}
        }
        // The permissions manager gives the data store its popup state on the SDK's start.
        SPTPermissionsManager(context, dataStore, delegate, store, callbacks)
        CmpViewModel.getInstance().setListener(callbacks) {}
        CmpViewModel.getInstance().init(host, config, dataStore, store, false, delegate)

        val started = shadowOf(host).nextStartedActivity
        assertEquals(CmpWebViewActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(CmpWebViewActivity::class.java, started).setup().get()
        val webView = page.findViewById<WebView>(R.id.cmp_webview)
        assertEquals("<html><body>Consents</body></html>", shadowOf(webView).lastLoadDataWithBaseURL.data)

        val bridge = shadowOf(webView).getJavascriptInterface("mobileInterface") as CmpActionListener
        bridge.onAccept("""{"purposes":[{"storage_key":"geo_media","consent":true}],"vendors":[]}""", "TCFSTRING", "[\"accept\"]")
        idleUntil(10_000) { answer != null }

        assertTrue(page.isFinishing)
        assertEquals(listOf("display", "completion:true", "changed"), delegate.events)
        val stored = URL(server.baseUrl("lorveria") + "devices/device-2/consents/page-5").openConnection() as HttpURLConnection
        val body = JSONObject(stored.inputStream.bufferedReader().readText())
        assertEquals("accept", body.getString("finalAction"))
        assertEquals("TCFSTRING", body.getString("iabConsentString"))
    }
}
