package com.quavovia.sdk

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.bugsnag.android.Bugsnag
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneCallReceiverTest {
    @get:Rule
    val local = LocalServerRule()

    private val app = RuntimeEnvironment.getApplication()

    /** Dials number: the system's ordered NEW_OUTGOING_CALL broadcast; returns the number it places (null: none). */
    private fun dial(number: String): String? {
        var placed: String? = "not delivered"
        app.sendOrderedBroadcast(
            Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    placed = resultData
                }
            }, null, Activity.RESULT_OK, number, null)
        shadowOf(Looper.getMainLooper()).idle()
        return placed
    }

    private fun phoneState(state: String, number: String) {
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun lastDecision() = Tracker.getEvents().last { it.kind == "decision" }

    @Test
    fun callsToTheServiceNumbersGivenAreInterceptedOnceTheUserEnablesIt() {
        // Bugsnag, which QuavoVia.init starts, is set up first so that the test reports to no real host.
        Bugsnag.init(app, com.bugsnag.android.Configuration("test-key").apply {
            setAutoCaptureSessions(false)
            setEnableExceptionHandler(false)
            notifyReleaseStages = arrayOf("production")
            setReleaseStage("test")
        })
        QuavoVia.init(app, "test-key")
        assertFalse(QuavoVia.isDisabled())

        // The user has not switched interception on: the call goes through.
        assertEquals("39 00", dial("39 00"))
        assertFalse(lastDecision().intercept)
        assertEquals("Interception is disabled", lastDecision().reason)

        QuavoVia.setEnableCallInterception(true)
        // a service number stored as the SDK's server would list it
        app.getSharedPreferences("quavovia", Context.MODE_PRIVATE).edit().putStringSet("phoneNumbers", setOf("3900")).apply()

        // A number the SDK was not given goes through.
        assertEquals("0612345678", dial("0612345678"))
        assertEquals("Unrecognized phone number", lastDecision().reason)

        // A missed call from a given number is intercepted (its screen is shown).
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "3900")
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "3900")
        assertEquals("missed-call", lastDecision().type)
        assertTrue(lastDecision().intercept)

        // An outgoing call to it is intercepted: redirected while the SDK's screen opens (the broadcast is
        // aborted, so its final receiver is not reached here).
        dial("39 00")
        assertEquals("outgoing-call", lastDecision().type)
        assertTrue(lastDecision().intercept)
        assertNull(lastDecision().reason)
        assertTrue(SdkManager.getInstance().isInterceptionPending)
        assertEquals("3900", SdkManager.getInstance().interceptedNumber)

        // The same number going off-hook means the redirect did not take: the receiver hangs up (on API 28+
        // the platform no longer lets it, so it only records the action).
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "")
        assertEquals("endcall", SdkManager.getInstance().lastAction)
        assertEquals("x-x-x-x", SdkManager.getInstance().interceptedNumber)
    }
}
