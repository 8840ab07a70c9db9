package com.torvito.android.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import localserver.AppStateRule
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PrismaAuthenticator

// The account authenticator of the sign-in library, as Android binds it (manifest service with the
// AccountAuthenticator action): a stored token is served, else the sign-in screen is asked for.
@RunWith(RobolectricTestRunner::class)
class TorviToAuthenticatorServiceTest {

    private val type = "fr.playsoft.elleria.account"
    private val tokenType = "fr.playsoft.elleria.token"

    @Before
    fun setUp() {
        // The account and token types that the application's meta-data gives (AccountConfig).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("UserAccountPref", type)
                putString("TokenUserSignupPref", tokenType)
            }
    }

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun theServiceBindsTheAuthenticatorThatServesTheStoredToken() {
        val service = Robolectric.buildService(TorviToAuthenticatorService::class.java).create().get()
        assertNotNull(service.onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))

        val app = RuntimeEnvironment.getApplication()
        val account = Account("anna@example.com", type)
        val authenticator = PrismaAuthenticator(app)

        // no token yet: the sign-in screen, in fast-connect mode
        val signIn = authenticator.getAuthToken(null, account, tokenType, null)!!
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals("com.torvito.android.ui.TorviToActivity", signIn.component!!.className)
        assertTrue(signIn.getBooleanExtra("FAST_CONNECT", false))

        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, tokenType, "jwt-1")
        assertEquals("jwt-1", authenticator.getAuthToken(null, account, tokenType, null)!!
            .getString(AccountManager.KEY_AUTHTOKEN))
    }

    @Test
    fun anotherTokenTypeIsRefused() {
        val authenticator = PrismaAuthenticator(RuntimeEnvironment.getApplication())
        val answer = authenticator.getAuthToken(null, Account("anna@example.com", type), "other", null)!!
        assertEquals("invalid authTokenType", answer.getString(AccountManager.KEY_ERROR_MESSAGE))
    }
}
