package com.lorveria

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The SDK's battery receiver: the running manager registers it when the SDK starts (LorveRia.init, as
// GeolocManager calls it), and it keeps the battery level in the SDK's preferences.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryInfoReceiverTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun battery(level: Int?) = Intent(Intent.ACTION_BATTERY_CHANGED).apply {
        if (level != null) putExtra(BatteryManager.EXTRA_LEVEL, level)
    }

    @Test
    fun theSdkStartKeepsTheBatteryLevelAndALevelLessUpdateStoresZero() {
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(battery(57))

        LorveRia.init(app, LorveRia.LocationRequestMode.onDemand, LorveRia.CmpMode.notCmp)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(57, SPTSharedPrefHelper.retrieveInt(BatteryInfoReceiver.PREFERENCES_KEY_BATTERY_STATUS, app))

        app.sendBroadcast(battery(null))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, SPTSharedPrefHelper.retrieveInt(BatteryInfoReceiver.PREFERENCES_KEY_BATTERY_STATUS, app))
    }
}
