package unnamed

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.lorveria.LorveRia
import com.lorveria.SPTTestPlacesCallbacks
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The geolocation feature (GeolocFeature = GeolocManager) as the main screen reaches it on resume: from
// the second launch on, with the location permission given it starts the proximity SDK (which then
// follows the location and knows when the user is at home) and its home-entry callback; without it,
// the SDK stays off and the screen asks for the permission with its own dialog.
@RunWith(RobolectricTestRunner::class)
class GeolocManagerTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        local.server.put("prismav2/broadcasts", """{"data":[]}""")
        // The user has opened the app a few times already.
        PrefsHelper.putInt2(app, "pref_app_launch_count", 4)
    }

    private fun startMainScreen(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun locationAtHome() {
        val location = Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 48.8566; longitude = 2.3522; accuracy = 20f; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withThePermissionTheSdkStartsFollowsTheLocationAndWatchesTheHomePlace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        SPTTestPlacesCallbacks.setHomePlaceAtLatLong(app, 48.8566, 2.3522)

        val activity = startMainScreen()

        assertTrue(LorveRia.isActivated(app))
        assertTrue(LorveRia.isHomePlaceAvailable(app))
        val callbacks = app.getSharedPreferences("lorveria_proximity", 0).getString("spt_place_callbacks", "")!!
        assertTrue(callbacks, callbacks.contains("\"type\":\"HOME\"") && callbacks.contains("\"transition\":\"ENTER\"")
                && callbacks.contains("\"afterHourOfTheDay\":17") && callbacks.contains("\"beforeHourOfTheDay\":21"))
        assertFalse(activity.supportFragmentManager.findFragmentByTag("dialog") is GeolocPermissionDialog)

        locationAtHome()
        assertTrue(LorveRia.isAtHome(app))
    }

    @Test
    fun withoutThePermissionTheSdkStaysOffAndTheScreenAsksForIt() {
        val activity = startMainScreen()

        assertFalse(LorveRia.isActivated(app))
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog")
        assertTrue(dialog is GeolocPermissionDialog)
        assertEquals(app.getString(R.string.geoloc_dialog_fg_title), (dialog as GeolocPermissionDialog).requireView()
            .findViewById<android.widget.TextView>(R.id.geoloc_dialog_title).text.toString())

        // The user declines: the prompt is counted, with the launch at which it was answered.
        dialog.requireView().findViewById<android.view.View>(R.id.geoloc_dialog_negative_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, PrefsHelper.getIntWithDefault(app, "pref_count_launch_displayed_popin_fg", 0))
        assertEquals(5, PrefsHelper.getIntWithDefault(app, "pref_count_launch_when_fg_answered", 0))

        locationAtHome()
        assertFalse(LorveRia.isAtHome(app))
    }

    @Test
    fun theFirstLaunchAsksNothing() {
        PrefsHelper.putInt2(app, "pref_app_launch_count", 0)

        val activity = startMainScreen()

        assertFalse(activity.supportFragmentManager.findFragmentByTag("dialog") is GeolocPermissionDialog)
        assertFalse(LorveRia.isActivated(app))
    }
}
