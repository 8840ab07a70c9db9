package unnamed

import android.accounts.AccountManager
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.TokenUser
import elleria.library.manager.BaseAccountManager
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.jwt
import localserver.signInRecordingCalls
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

// The sign-in library's session: the account kept in the device's AccountManager, its tokens renewed,
// and the check of the terms that a signed-in user has accepted.
@RunWith(RobolectricTestRunner::class)
class PrismaSessionManagerTest {

    @get:Rule
    val local = LocalServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aUserWhoseTermsChangedIsAskedToSignInAgain() {
        local.signInRecordingCalls()
        // the account API now has new terms of use for the user to accept
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "_user": {"id": "web-1"}, "_legal": {"cgu": {"tag": "cgu", "version": 2}}}}}}]""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var ranOn = false

        BaseAccountManager.getInstance().checkCguValidity(activity) { ranOn = true }
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertFalse(ranOn)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(PrismaSessionManager.getInstance(app).isLoggedIn())
        assertEquals("com.torvito.android.ui.TorviToActivity", shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun anExpiredAccessTokenIsRenewedWithTheRefreshToken() {
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "_user": {"id": "web-1"}}}}}]""")
        val now = System.currentTimeMillis() / 1000
        val refresh = jwt("refresh", now + 3600)
        local.server.put("pmc/graphql/refreshToken", """[{"answer": {"data": {"response": {"jwt": "${jwt("2")}", "jwtRefresh": "$refresh"}}}}]""")
        val session = PrismaSessionManager.getInstance(app)
        assertTrue(session.setPMCToken(TokenUser(jwt("1", now - 60), refresh), "web-1", LoginType.Email, false))

        assertEquals(jwt("2"), session.getToken())

        // the device's account of the app holds the session and its renewed token
        val account = AccountManager.get(app).getAccountsByType("fr.playsoft.elleria.account").single()
        assertEquals("anna@example.com", account.name)
        assertEquals(jwt("2"), AccountManager.get(app).peekAuthToken(account, "fr.playsoft.elleria.token_access"))
    }

    @Test
    fun aSessionWhoseTokensExpiredGetsNoMessagesInsteadOfACrash() {
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "_user": {"id": "web-1"}}}}}]""")
        val now = System.currentTimeMillis() / 1000
        val session = PrismaSessionManager.getInstance(app)
        // the access token and the refresh token have both expired: no valid token can be had
        assertTrue(session.setPMCToken(TokenUser(jwt("1", now - 60), jwt("refresh", now - 60)), "web-1", LoginType.Email, false))

        assertNull(session.getMessages("{}"))
    }
}
