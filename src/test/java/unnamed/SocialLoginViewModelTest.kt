package unnamed

import localserver.idleUntil
import localserver.jwt
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.Parcelable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.torvito.android.ui.TorviToActivity
import elleria.library.manager.BaseAccountManager
import localserver.LocalServerRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

// The hub's social sign-in choice (LoginFragment on SocialLoginViewModel) with the real Facebook SDK:
// its login screen (FacebookActivity) is answered as Facebook would, and the token signs the user in
// through the account API of the local server (POST pmc/graphql, operation loginFacebook).
@RunWith(RobolectricTestRunner::class)
class SocialLoginViewModelTest {

    @get:Rule
    val local = LocalServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // online: the device's network reaches the internet (the view model sets Facebook up then)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        // The Facebook SDK as the app's manifest starts it (FacebookInitProvider, app id meta-data); its
        // background work (settings, profile, events) is not run and its graph host is this machine.
        FacebookSdk.setExecutor { }
        FacebookSdk.setFacebookDomain("localhost")
        FacebookSdk.sdkInitialize(app)
    }

    @After
    fun tearDown() {
        AccessToken.setCurrentAccessToken(null)
    }

    private fun openSignInChoice(): TorviToActivity {
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseAccountManager.getInstance().showPrompt(main)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val hub = Robolectric.buildActivity(TorviToActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        hub.findViewById<TextView>(R.id.firstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return hub
    }

    private fun TorviToActivity.choice() = supportFragmentManager.findFragmentByTag("Signin") as LoginFragment

    /** Taps Facebook: the SDK opens its login screen for a result. */
    private fun TorviToActivity.startFacebook(): Intent {
        choice().requireView().findViewById<TextView>(R.id.negative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", started.intent.component?.className)
        return started.intent
    }

    @Test
    fun aUserSignsInWithFacebookFromTheSignInChoice() {
        local.server.put("pmc/graphql/loginFacebook", """[{"variables": {"token": "fb-token-1"},
            "answer": {"data": {"response": {"jwt": "${jwt("3")}", "jwtRefresh": "refresh-3", "_user": {"id": "web-3", "isSignup": false}}}}}]""")
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "fb@example.com",
            "id": "user-3", "_user": {"id": "web-3"}}}}}]""")
        val hub = openSignInChoice()

        val login = hub.startFacebook()
        // Facebook answers with the user's token for the permissions asked
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        val token = AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "fb-user", listOf("email", "public_profile"),
            null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        // (the SDK's login result, LoginClient.Result.createTokenResult, is package-private)
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        shadowOf(hub).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        idleUntil { hub.supportFragmentManager.findFragmentByTag("UserProfile") != null }

        assertTrue(TorviToManager.getInstance(app).isLoggedIn())
        assertEquals("fb@example.com", TorviToManager.getInstance(app).getUserProfile()?.email)
        assertNotNull(hub.supportFragmentManager.findFragmentByTag("UserProfile"))
    }

    @Test
    fun aFacebookLoginThatFailsShowsTheLoginErrorAndSignsNobodyIn() {
        val hub = openSignInChoice()

        // the login screen comes back with no answer: the SDK reports an error
        shadowOf(hub).receiveResult(hub.startFacebook(), Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()

        val snackbar = hub.choice().snackbar
        assertNotNull(snackbar)
        val text = snackbar!!.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text
        assertEquals(app.getString(R.string.login_cancelled), text.toString())
        assertFalse(TorviToManager.getInstance(app).isLoggedIn())
        assertFalse(hub.isFinishing)
    }

    @Test
    @Config(qualifiers = "television")
    fun onATvTheFacebookButtonSignsInWithTheCodeScreensToken() {
        local.server.put("pmc/graphql/loginFacebook", """[{"variables": {"token": "tv-token-1"},
            "answer": {"data": {"response": {"jwt": "${jwt("4")}", "jwtRefresh": "refresh-4", "_user": {"id": "web-4", "isSignup": false}}}}}]""")
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "tv@example.com",
            "id": "user-4", "_user": {"id": "web-4"}}}}}]""")
        val hub = openSignInChoice()

        hub.choice().requireView().findViewById<TextView>(R.id.negative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val code = shadowOf(hub).nextStartedActivityForResult.intent
        assertEquals("com.torvito.android.ui.social.FacebookCodeTvActivity", code.component?.className)
        shadowOf(hub).receiveResult(code, Activity.RESULT_OK, Intent().putExtra("tokenUserSignUp", "tv-token-1"))
        idleUntil { hub.supportFragmentManager.findFragmentByTag("UserProfile") != null }

        assertTrue(TorviToManager.getInstance(app).isLoggedIn())
        assertEquals("tv@example.com", TorviToManager.getInstance(app).getUserProfile()?.email)
    }
}
