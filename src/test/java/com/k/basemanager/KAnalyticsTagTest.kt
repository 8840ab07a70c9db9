package com.k.basemanager

import android.app.Application
import android.location.Location
import android.preference.PreferenceManager
import com.google.common.eventbus.EventBus
import com.google.common.util.concurrent.ListenableFuture
import com.k.analyticstag.KAnalyticsTag
import com.k.basemanager.Analytics.AnalyticsManager
import com.k.basemanager.OkHttp.Client.SdkParametersHttpClient
import com.k.basemanager.Privacy.PrivacyManagerV2
import com.k.basemanager.SdkParameter.SdkParametersManager
import localserver.LocalServerRule
import localserver.waitUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

// The analytics SDK of com.k (KAnalyticsTag, reached from the proximity SDK's BeaconStarter): hits are
// built from the config and tracking parameters and posted to BASE/k/api (the local server here).
@RunWith(RobolectricTestRunner::class)
class KAnalyticsTagTest {

    @get:Rule
    val local = LocalServerRule()

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val secret = "0123456789abcdef0123456789abcdef"

    private fun get(path: String): String? {
        val response = OkHttpClient().newCall(Request.Builder().url(local.server.baseUrl("k") + path).build()).execute()
        return if (response.code == 200) response.body!!.string() else null
    }

    @Test
    fun aHitIsBuiltAndPostedToTheServer() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com_k_allowGeoDataTracking", true).commit()
        app.getSharedPreferences("k_sp", 0).edit().putLong("com_k_sdk_parameters_debouncer_delay", 0L).commit()
        val tag = KAnalyticsTag.getInstance(app, secret, "app-token", null)
        val field = BaseManager::class.java.getDeclaredField("mAnalyticsManagerFuture").apply { isAccessible = true }
        val manager = (field.get(tag) as ListenableFuture<*>).get(10, TimeUnit.SECONDS) as AnalyticsManager

        manager.sendAnalyticsEvent("app_event", "open_app", "home", null as Location?)

        var body: String? = null
        waitUntil { get("api/v1.1/analytics/multi").also { body = it } != null }
        assertNotNull(body)
        val hit = JSONObject(body!!).getJSONArray("analytics").getJSONObject(0)
        assertEquals("app_event", hit.getString("ec"))
        assertEquals("open_app", hit.getString("el"))
        assertEquals("home", hit.getString("ev"))
        assertEquals("app-token", hit.getString("at"))
        assertTrue(hit.getBoolean("geodata_consent"))
        assertFalse(hit.getBoolean("geomedia_consent"))
    }

    @Test
    fun withoutConsentNoHitIsQueued() {
        val logger = Logger("test", "1", false)
        val bus = EventBus()
        val config = Config(app, "test", "app-token", secret)
        val privacy = PrivacyManagerV2(app, logger, bus)
        val params = com.k.basemanager.Privacy.TrackingParameters(true, privacy, java.util.Optional.of("id"))
        val manager = AnalyticsManager(com.k.basemanager.OkHttp.Client.AnalyticsHTTPClient(logger, config), bus, logger, params, config)

        manager.sendAnalyticsEvent("app_event", "open_app", null, null as Location?)

        assertEquals(0, manager.eventSetLength)
    }

    @Test
    fun theSdkParametersOfTheServerAreStoredAndReadByTheConfig() {
        local.server.put("k/api/v1/sdk_parameter", """{"bg_scan_period": 60000, "max_retry_nb": 3, "retry_backoff": 2.5,
            "regions": ["e6b7716e-df7a-4e61-9469-6b1a1f9a11fe"], "unknown": "x"}""")
        val logger = Logger("test", "1", false)
        val config = Config(app, "test", "app-token", secret)

        SdkParametersManager(SdkParametersHttpClient(logger, config), logger).update(app).join()

        config.refreshParams(app)
        assertEquals(60000L, config.backgroundScanPeriod)
        assertEquals(3, config.maxRetryNb)
        assertEquals(2.5f, config.retryBackoff)
        assertEquals(setOf("e6b7716e-df7a-4e61-9469-6b1a1f9a11fe"), config.regions)
        assertEquals(150_000L, config.foregroundScanPeriod)
    }

    @Test
    fun aFailingServerKeepsTheStoredParameters() {
        app.getSharedPreferences("k_sp", 0).edit().putLong("com_k_sdk_parameters_bg_scan_period", 42L).commit()
        local.server.setFailing(true)
        val logger = Logger("test", "1", false)
        val config = Config(app, "test", "app-token", secret)

        SdkParametersManager(SdkParametersHttpClient(logger, config), logger).update(app).join()

        config.refreshParams(app)
        assertEquals(42L, config.backgroundScanPeriod)
    }
}
