package com.lorveria

import android.app.Activity
import localserver.LocalServerRule
import localserver.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

// The consent platform sends the user's choices to the SDK's server (here the local replacement
// server, under lorveria/) through SPTCmpSettingsServerStoreImpl and SPTNetworkManager.
@RunWith(RobolectricTestRunner::class)
class SPTCmpSettingsServerStoreTest {

    @get:Rule
    val local = LocalServerRule()
    private val server get() = local.server
    private val context get() = RuntimeEnvironment.getApplication()

    private fun waitFor(done: () -> Boolean) = assertTrue("no answer in time", idleUntil(10_000, done = done))

    @Test
    fun theChoiceOnTheConsentPageIsPostedToTheServer() {
        val network = SPTNetworkManager(context, "key", "secret", null, "device-1")
        var answer: Any? = null
        SPTCmpSettingsServerStoreImpl(null, network).storeCmpDataOnServer(
            context, "flow-7", "CONSENTSTRING", "[{\"id\":1,\"consent\":true}]", "1,2", "10",
            "[\"accept\"]", false, "accept",
            object : SPTNetworkCallback {
                override fun onSuccess(result: Any?) { answer = result }
                override fun onFailure() { answer = "failed" }
            })
        waitFor { answer != null }
        assertTrue(answer is JSONObject)

        // The server keeps the consent under the device and the consent flow.
        val stored = URL(server.baseUrl("lorveria") + "devices/device-1/consents/flow-7")
            .openConnection() as HttpURLConnection
        val body = JSONObject(stored.inputStream.bufferedReader().readText())
        assertEquals("accept", body.getString("finalAction"))
        assertEquals("CONSENTSTRING", body.getString("iabConsentString"))
        assertNotNull(body.optString("displayedAt", null))
    }

    @Test
    fun aServerFailureEndsTheConsentRequestWithAnErrorAndLogsIt() {
        server.setFailing(true)
        ErrorLog.clearAll(context)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val network = SPTNetworkManager(context, "key", "secret", null, "device-1")
        var error: Error? = null
        var received: Boolean? = null
        SPTCmpSettingsServerStoreImpl(null, network).getCmpApi(activity, JSONObject(), "page-3",
            "CONSENTSTRING", "10", "1,2",
            object : SPTCmpSettingsServerStoreImpl.GetCmpCallbacks {
                override fun onReceivedCmpConfig(isComplete: Boolean) { received = isComplete }
                override fun parseConsent(consent: JSONObject?) {}
                override fun onCompletionCallback(e: Error?) { error = e }
            }, null)
        waitFor { received != null }
        assertFalse(received!!)
        assertNotNull(error)
        // The HTTP error is kept in the SDK's error log, to be posted later.
        assertEquals(1, ErrorLog.getAllErrors(context).length())
    }
}
