package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceTransition
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceType
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The proximity SDK's place callback: entering the home place refreshes the app's module that
// Koin holds; other transitions and places are only logged.
@RunWith(RobolectricTestRunner::class)
class PlaceTransitionReceiverTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    private class Refresher(app: Application) : GeolocFeature(app, false, true) {
        var refreshes = 0
        override fun isSupported() = true
        override fun handleKey(activity: BaseActivity) = false
        override fun refresh() { refreshes++ }
        override fun setActive(active: Boolean) {}
        override fun updateFeatureState(activity: Activity?, name: String?) {}
    }

    private lateinit var refresher: Refresher

    @Before
    fun setUp() {
        refresher = Refresher(app)
        loadKoinModules(module(override = true) { single<GeolocFeature> { refresher } })
    }

    @get:Rule
    val appState = AppStateRule()

    private fun receive(transition: PlaceTransition, type: PlaceType) =
        PlaceTransitionReceiver().onReceive(app, Intent().putExtra("spt_transition", transition).putExtra("spt_type", type))

    @Test
    fun enteringHomeRefreshes() {
        receive(PlaceTransition.ENTER, PlaceType.HOME)
        assertEquals(1, refresher.refreshes)
    }

    @Test
    fun leavingHomeOrEnteringWorkDoesNot() {
        receive(PlaceTransition.EXIT, PlaceType.HOME)
        receive(PlaceTransition.ENTER, PlaceType.WORK)
        assertEquals(0, refresher.refreshes)
    }
}
