package com.torvito.android.ui

import localserver.idleUntil
import localserver.jwt
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.torvito.android.api.LoginType
import elleria.library.manager.BaseAccountManager
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import start.ManifestProviders
import unnamed.LegalFragment
import unnamed.LoginAction
import unnamed.PMCViewModel
import unnamed.R
import unnamed.TorviToManager

// (The forms are typed into, as a user does: the fields' checks follow the text being edited.)
// The sign-in hub as the main screen's account prompt opens it: the welcome screen, then the e-mail
// sign-in or the account creation against the account API of the local server (POST pmc/graphql).
@RunWith(RobolectricTestRunner::class)
class TorviToActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun serveAccount() {
        local.server.put("pmc/graphql/login", """[{"variables": {"email": "anna@example.com", "password": "secret"},
            "answer": {"data": {"response": {"jwt": "${jwt("1")}", "jwtRefresh": "refresh-1", "_user": {"id": "web-1", "isSignup": false}}}}}]""")
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "firstname": "Anna", "lastname": "Berg", "_user": {"id": "web-1"}}}}}]""")
    }

    /** The hub that the prompt's "sign in" button starts. */
    private fun openHubFromThePrompt(): TorviToActivity {
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseAccountManager.getInstance().showPrompt(main)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(TorviToActivity::class.java, intent).setup().get()
    }

    private fun TorviToActivity.screen(tag: String) = supportFragmentManager.findFragmentByTag(tag) as LegalFragment?

    /** Signs in, then opens the hub from the account screen's sign-in row: the hub and its profile. */
    private fun signedInProfile(): Pair<TorviToActivity, View> {
        ManifestProviders.install()
        serveAccount()
        openHubFromThePrompt().signIn("secret")
        idleUntil { TorviToManager.getInstance(app).getUserProfile() != null }
        val hub = Robolectric.buildActivity(TorviToActivity::class.java,
            BaseAccountManager.getInstance().getSettingsIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return hub to hub.screen("UserProfile")!!.requireView()
    }

    private fun TorviToActivity.signIn(password: String): LegalFragment {
        findViewById<TextView>(R.id.firstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the social sign-in choice: its e-mail way
        screen("Signin")!!.requireView().findViewById<TextView>(R.id.close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = screen("EmailWithPassword")!!
        form.requireView().findViewById<EditText>(R.id.email).text.append("anna@example.com")
        form.requireView().findViewById<EditText>(R.id.password).text.append(password)
        val button = form.requireView().findViewById<TextView>(R.id.loginBtn)
        assertTrue(button.isEnabled)
        button.performClick()
        return form
    }

    @Test
    fun theRightPasswordSignsTheUserIn() {
        serveAccount()
        val hub = openHubFromThePrompt()
        assertNotNull(hub.screen("home"))

        hub.signIn("secret")
        idleUntil { hub.screen("UserProfile") != null }

        assertTrue(TorviToManager.getInstance(app).isLoggedIn())
        assertTrue(BaseAccountManager.getInstance().isConnected(app))
        // the signed-in user sees their profile
        assertNotNull(hub.screen("UserProfile"))
    }

    @Test
    fun aSignedInUserSeesTheirProfileAndSignsOutFromIt() {
        // the account screen's sign-in row opens the hub again: the profile
        val (hub, profile) = signedInProfile()
        assertEquals("anna@example.com", profile.findViewById<TextView>(R.id.emailTV).text.toString())
        assertEquals("Anna Berg", profile.findViewById<TextView>(R.id.nameTV).text.toString())

        // signing out asks first
        profile.findViewById<TextView>(R.id.disconnectBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(TorviToManager.getInstance(app).isLoggedIn())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the hub shows its home as the sign-out starts; the session ends on a background thread
        idleUntil { hub.screen("home") != null && !TorviToManager.getInstance(app).isLoggedIn() }

        assertFalse(TorviToManager.getInstance(app).isLoggedIn())
        assertNotNull(hub.screen("home"))
    }

    @Test
    fun aSignedInUserWhoChangesTheirNameSeesTheNewName() {
        val profile = signedInProfile().second

        // the names' dialog: the server takes the new last name
        local.server.put("pmc/graphql/updateProfile", """[{"answer": {"data": {"response": {"message": "ok"}}}}]""")
        profile.findViewById<TextView>(R.id.modifyUserNamesBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.lastName)!!.setText("Martin")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { profile.findViewById<TextView>(R.id.nameTV).text.toString() == "Anna Martin" }

        assertEquals("Anna Martin", profile.findViewById<TextView>(R.id.nameTV).text.toString())
    }

    @Test
    fun theSignInChoicesLegalFooterOpensTheTermsOfUse() {
        val hub = openHubFromThePrompt()
        hub.findViewById<TextView>(R.id.firstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val footer = hub.screen("Signin")!!.requireView().findViewById<TextView>(R.id.cguInfoTV)
        // its links answer taps
        assertTrue(footer.movementMethod is LinkMovementMethod)
        (footer.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.first().onClick(footer)

        assertEquals("https://account.example.com/legal/terms", shadowOf(hub).nextStartedActivity.dataString)
    }

    @Test
    fun aWrongPasswordShowsTheApisError() {
        serveAccount()
        val hub = openHubFromThePrompt()

        val form = hub.signIn("wrong-password")
        idleUntil { form.snackbar != null }

        val message = form.snackbar!!.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text
        assertEquals("Unauthorized", message.toString())
        assertFalse(TorviToManager.getInstance(app).isLoggedIn())
        assertFalse(hub.isFinishing)
    }

    @Test
    fun aNewUserCreatesAnAccountThenGivesTheirName() {
        local.server.put("pmc/graphql/checkEmailAvailability", """[{"variables": {"email": "new@example.com"},
            "answer": {"data": {"response": {"available": true, "email": "new@example.com"}}}}]""")
        local.server.put("pmc/graphql/signupUser", """[{"variables": {"email": "new@example.com", "password": "secret1"},
            "answer": {"data": {"response": {"jwt": "${jwt("2")}", "jwtRefresh": "refresh-2", "_user": {"id": "web-2", "isSignup": true}}}}}]""")
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "new@example.com",
            "id": "user-2", "_user": {"id": "web-2", "isSignup": true}}}}}]""")
        val hub = openHubFromThePrompt()

        hub.findViewById<TextView>(R.id.secondButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the social sign-up choice: its e-mail way
        hub.screen("Signup")!!.requireView().findViewById<TextView>(R.id.primaryButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = hub.screen("CreateAccount")!!.requireView()
        form.findViewById<EditText>(R.id.emailInput).text.append("new@example.com")
        form.findViewById<EditText>(R.id.emailConfirmInput).text.append("secret1")
        form.findViewById<EditText>(R.id.passwordInput).text.append("secret1")
        form.findViewById<TextView>(R.id.createAccountButton).performClick()
        val flipper = form.findViewById<ViewFlipper>(R.id.flipper)
        idleUntil { flipper.displayedChild == 1 }

        assertEquals(1, flipper.displayedChild)
        assertTrue(TorviToManager.getInstance(app).isLoggedIn())
        assertEquals("new@example.com", TorviToManager.getInstance(app).getUserProfile()?.email)

        // the name step can be skipped: the new user sees their profile
        form.findViewById<TextView>(R.id.firstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(hub.screen("UserProfile"))
    }

    @Test
    fun theEmailLinkFormSendsASignInLinkThenSaysToCheckTheMailbox() {
        local.server.put("pmc/graphql/sendMagicLink", """[{"variables": {"email": "anna@example.com"},
            "answer": {"data": {"response": {"message": "sent"}}}}]""")
        val hub = openHubFromThePrompt()
        ViewModelProvider(hub)[PMCViewModel::class.java].emitAction(LoginAction.EmailWithMagicLink("anna@example.com"))
        shadowOf(Looper.getMainLooper()).idle()

        // the form comes prefilled with the e-mail typed before
        val form = hub.screen("EmailWithMagicLink")!!.requireView()
        assertEquals("anna@example.com", form.findViewById<EditText>(R.id.emailInput).text.toString())
        form.findViewById<TextView>(R.id.primaryButton).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.magic_link_title), dialog.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun theShopAccountSignsInWithItsPassword() {
        local.server.put("pmc/graphql/loginPrismashop", """[{"variables": {"email": "anna@example.com", "password": "secret"},
            "answer": {"data": {"response": {"jwt": "${jwt("5")}", "jwtRefresh": "refresh-5", "_user": {"id": "web-1", "isSignup": false}}}}}]""")
        serveAccount()
        val hub = openHubFromThePrompt()
        ViewModelProvider(hub)[PMCViewModel::class.java].emitAction(LoginAction.PrismaShop("anna@example.com"))
        shadowOf(Looper.getMainLooper()).idle()

        val form = hub.screen("Prismashop")!!.requireView()
        assertEquals("anna@example.com", form.findViewById<EditText>(R.id.email).text.toString())
        form.findViewById<EditText>(R.id.password).text.append("secret")
        form.findViewById<TextView>(R.id.loginBtn).performClick()
        idleUntil { hub.screen("UserProfile") != null }

        assertNotNull(hub.screen("UserProfile"))
        assertEquals(jwt("5"), TorviToManager.getInstance(app).getToken())
        assertEquals(LoginType.Prismashop, TorviToManager.getInstance(app).getSessionType())
    }
}
