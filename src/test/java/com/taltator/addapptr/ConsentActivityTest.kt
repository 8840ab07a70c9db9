package com.taltator.addapptr

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import androidx.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import localserver.LocalServerRule
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AddapptrAdProvider
import unnamed.PermissionState

// The ad SDK's own consent screen, as the SDK opens it (its language and close listener set first), with the
// consent that the app's ads provider gave the SDK.
@RunWith(RobolectricTestRunner::class)
class ConsentActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val closes = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        ConsentActivity.setSelectedLanguage("en")
        ConsentActivity.setOnCloseListener { _, given -> closes += given }
    }

    @After
    fun tearDown() {
        ConsentActivity.setOnCloseListener(null)
    }

    private fun open(simpleConsentEnabled: Boolean): ConsentActivity {
        val intent = Intent(app, ConsentActivity::class.java).putExtra(ConsentActivity.INTENT_SIMPLE_CONSENT_ENABLED, simpleConsentEnabled)
        val activity = Robolectric.buildActivity(ConsentActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rows(activity: ConsentActivity): ListView {
        val list = activity.findViewById<ListView>(R.id.listView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list
    }

    @Test
    fun theSavedChoiceGoesToTheSdkOnce() {
        // The app's ads provider gave AATKit the user's answer: the screen asks nothing more about partners.
        AddapptrAdProvider(app, null, -1).configure(app, PermissionState.GRANTED, PermissionState.GRANTED)
        val activity = open(simpleConsentEnabled = true)

        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(0, rows(activity).adapter.count)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == ConsentActivity.CONSENT_ACTIVITY_SHOWN })

        // Back is refused: the screen is left by saving only.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        val save = activity.findViewById<View>(R.id.saveConsentSettingsButton)
        save.performClick()
        save.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(listOf(true), closes)
    }

    @Test
    fun withoutASimpleConsentTheUserSwitchesTheMorePartnersRow() {
        AATKit.reconfigure(AATKitRuntimeConfiguration())
        val activity = open(simpleConsentEnabled = true)

        val list = rows(activity)
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list) as CheckBox
        assertTrue(row.isChecked)
        row.performClick()
        activity.findViewById<View>(R.id.saveConsentSettingsButton).performClick()

        assertEquals(listOf(false), closes)
    }

    @Test
    fun aConsentStringIsKeptInTheDefaultPreferences() {
        ConsentString("BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA").reconfigure(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA",
            PreferenceManager.getDefaultSharedPreferences(app).getString("IABConsent_ConsentString", null))

        val read = ConsentString("old")
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("IABConsent_ConsentString").commit()
        read.readConsentStringFromSharedPreferences(app)
        assertNull(read.consentString)
    }
}
