package com.lorveria

import android.Manifest
import android.app.Application
import android.content.Context
import com.lorveria.cmp.CmpManager
import com.lorveria.cmp.model.SPTCmpServerConfig
import com.lorveria.consents.ConsentsManager
import com.lorveria.device.DeviceDataManager
import com.lorveria.device.SdkConfigState
import com.lorveria.iab.ConsentStorage2
import com.lorveria.network.ApiManager
import com.lorveria.permissions.LocPermissionManager
import localserver.idleUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The newer SDK's set-up check at its initialisation: the device registered by the server, the CMP's
// config (when the app uses the SDK's CMP), the "always" location permission and the user's consents.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitialisationCheckerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val listener = object : CmpManager.CmpManagerListener, ConsentsManager.ConsentChangeListener {
        override fun cmpManagerCompletion(context: Context) {}
        override fun cmpManagerUpdatedConsents(context: Context, manual: Boolean) {}
        override fun executeWhenPreferenceHasChanged(context: Context) {}
    }

    @After
    fun tearDown() {
        SdkConfigState.setCmpMode(app, LorveRia.CmpMode.notCmp)
    }

    // The SDK's initialisation makes its consents manager once (it sets the vendor flag from the IAB string).
    private val consents by lazy { ConsentsManager(app, ConsentStorage2(), listener) }

    private fun cmpManager() = CmpManager(app, consents, ApiManager(app, "device-1"), listener)

    @Test
    fun reportsEachMissingStepOnceTheDeviceDataIsThere() {
        SdkConfigState.setCmpMode(app, LorveRia.CmpMode.notCmp)
        val device = DeviceDataManager(app)
        val locPermissions = LocPermissionManager(app)

        // Before the advertising id is fetched there is nothing to check: the caller's flag stays.
        assertTrue(InitialisationChecker.checkInitialisation(app, device, true, cmpManager(), locPermissions))
        var fetched = false
        device.fetchAdId(false) { fetched = true }
        idleUntil(10_000) { fetched }
        assertTrue(fetched)

        // Permission and consents given, but no device registered by the server yet.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ConsentStorage2().setGeoFlag(true, app)
        ConsentStorage2().setSinglespotFlag(true, app)
        assertFalse(InitialisationChecker.checkInitialisation(app, device, true, cmpManager(), locPermissions))

        // The server's answer to the device post registers it; without the SDK's CMP, that is all.
        device.updateSdkEnabled(JSONObject())
        assertTrue(InitialisationChecker.checkInitialisation(app, device, false, cmpManager(), locPermissions))

        // With the SDK's CMP, its server config is needed too.
        SdkConfigState.setCmpMode(app, LorveRia.CmpMode.atLaunch)
        assertFalse(InitialisationChecker.checkInitialisation(app, device, true, cmpManager(), locPermissions))
        SPTCmpServerConfig.fromJSON(JSONObject("""{"consent_page_id":"page-1","consent_page_url":"https://cmp.example/",
            "consent_page_content":"<html></html>","should_ask_for_consent":true}""")).save(app)
        assertTrue(InitialisationChecker.checkInitialisation(app, device, true, cmpManager(), locPermissions))

        // Geo consents without the SDK's vendor consent are not enough; nor is "when in use" location.
        ConsentStorage2().setSinglespotFlag(false, app)
        assertFalse(InitialisationChecker.checkInitialisation(app, device, true, cmpManager(), locPermissions))
        ConsentStorage2().setSinglespotFlag(true, app)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertFalse(InitialisationChecker.checkInitialisation(app, device, true, cmpManager(), locPermissions))
    }
}
