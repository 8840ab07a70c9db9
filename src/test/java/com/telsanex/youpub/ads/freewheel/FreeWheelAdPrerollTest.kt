package com.telsanex.youpub.ads.freewheel

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.telsanex.youpub.ads.PrerollFreewheelConfig
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.PageListener
import unnamed.PluginLoader

// The FreeWheel pre-roll, created by class name with its configuration as the youpub player does.
// No ad SDK is served here, so every ad fails: the player must get the error and go on.
@RunWith(RobolectricTestRunner::class)
class FreeWheelAdPrerollTest {

    private val errors = mutableListOf<String?>()
    private val listener = object : PageListener {
        override fun onDismiss() {}
        override fun onError(message: String?) { errors.add(message) }
        override fun onViewBound(carouselView: View?) {}
        override fun onRetry() {}
    }

    @get:Rule
    val appState = AppStateRule()

    private fun preroll() = PluginLoader.instantiateFragment(
        FreeWheelAdPreroll::class.java.name, PrerollFreewheelConfig(zoneId = 12).toBundle())!!

    @Test
    fun anAdThatFailsHidesItsContainerAndTellsThePlayer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).apply { addView(View(activity)) }
        val ad = preroll()

        assertTrue(ad.prepareAd(container, listener))
        assertEquals(1, errors.size)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
        assertFalse(ad.adIsPlaying)
    }

    @Test
    fun aContainerOutsideAnActivityGetsNoAd() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        assertFalse(preroll().prepareAd(container, listener))
        assertTrue(errors.isEmpty())
    }
}
