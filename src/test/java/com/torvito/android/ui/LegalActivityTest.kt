package com.torvito.android.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import com.torvito.android.api.pojo.LegalInfo
import com.torvito.android.api.pojo.LegalUserInfo
import localserver.LocalServerRule
import localserver.signInRecordingCalls
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.TorviToManager

// The sign-in library's legal screen: the terms of use and data charter that a signed-in user must
// validate (the "legal" extra). Accepting sends the acceptance (operation legalValidate); rejecting
// signs the user out. Nothing in this version opens it.
@RunWith(RobolectricTestRunner::class)
class LegalActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The account API's calls (operation and variables), from the sign-in on. */
    private var calls: List<String> = emptyList()

    private fun signIn() {
        calls = local.signInRecordingCalls()
        local.server.put("pmc/graphql/legalValidate", """[{"answer": {"data": {"response": {"message": "ok"}}}}]""")
    }

    private fun open(legal: LegalUserInfo?): Activity {
        val intent = Intent(app, LegalActivity::class.java)
        if (legal != null) intent.putExtra("legal", legal)
        return Robolectric.buildActivity(LegalActivity::class.java, intent).setup().get()
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun acceptingSendsTheAcceptedVersionsAndClosesTheScreen() {
        signIn()
        val activity = open(LegalUserInfo(LegalInfo("cgu", 3), LegalInfo("cdd", 2)))
        answer(DialogInterface.BUTTON_POSITIVE)

        val validate = { calls.map { JsonParser.parseString(it).asJsonObject }.firstOrNull { it["operationName"]?.asString == "legalValidate" } }
        settle { validate() != null }
        val variables = validate()!!["variables"].asJsonObject
        assertEquals("cgu", variables["cguTag"].asString)
        assertEquals("3", variables["cguVersion"].asString)
        assertEquals("cdd", variables["cddTag"].asString)
        assertTrue(activity.isFinishing)
        assertTrue(TorviToManager.getInstance(app).isLoggedIn())
    }

    @Test
    fun rejectingSignsTheUserOut() {
        signIn()
        val activity = open(LegalUserInfo(LegalInfo("cgu", 3), LegalInfo("cdd", 2)))
        answer(DialogInterface.BUTTON_NEGATIVE)

        assertFalse(TorviToManager.getInstance(app).isLoggedIn())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTermsToValidateTheScreenClosesAtOnce() {
        assertTrue(open(null).isFinishing)
    }
}
