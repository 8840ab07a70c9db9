package unnamed

import localserver.idleUntil
import localserver.jwt
import android.os.Looper
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The sign-in flow's view model on the session of the sign-in library: an e-mail login against the
// account API of the local server (POST pmc/graphql: login, then user).
@RunWith(RobolectricTestRunner::class)
class PMCViewModelTest {

    @get:Rule
    val local = LocalServerRule()

    private fun serveAccount() {
        local.server.put("pmc/graphql/login", """[{"variables": {"email": "anna@example.com", "password": "secret"},
            "answer": {"data": {"response": {"jwt": "${jwt("1")}", "jwtRefresh": "refresh-1", "_user": {"id": "web-1", "isSignup": false}}}}}]""")
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "firstname": "Anna", "lastname": "Berg", "_user": {"id": "web-1"}}}}}]""")
    }

    /** Signs in and returns the flow's last result once the call is over. */
    private fun signIn(viewModel: PMCViewModel, email: String, password: String): ApiResult<*> {
        val results = mutableListOf<ApiResult<*>>()
        viewModel.results.observeForever { results.add(it) }
        viewModel.loginWithEmail(email, password, AppSignupService("TEL", "TEL"))
        assertTrue("no answer", idleUntil { results.lastOrNull()?.isLoading == false })
        return results.last()
    }

    @Test
    fun theRightPasswordOpensTheSession() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        val viewModel = PMCViewModel(app)
        assertEquals(false, viewModel.session.value?.loggedIn)

        val result = signIn(viewModel, "anna@example.com", "secret")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(result is ApiResult.SignUpTokenResult)
        assertFalse(result.hasFailed())
        val session = TorviToManager.getInstance(app)
        assertTrue(session.isLoggedIn())
        assertEquals(jwt("1"), session.getToken())
        assertEquals(com.torvito.android.api.LoginType.Email, viewModel.loginType)
        // the view model heard of the login from the session
        assertEquals(true, viewModel.session.value?.loggedIn)
        assertEquals("Anna", viewModel.profile.value?.firstName)
    }

    @Test
    fun aWrongPasswordLeavesTheUserSignedOutWithTheApisError() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        val viewModel = PMCViewModel(app)

        val result = signIn(viewModel, "anna@example.com", "wrong")

        assertTrue(result.hasFailed())
        assertEquals("Unauthorized", result.errors?.firstOrNull()?.message)
        assertFalse(TorviToManager.getInstance(app).isLoggedIn())
        assertEquals(false, viewModel.session.value?.loggedIn)
    }

    @Test
    fun deletingTheAccountClosesTheSessionEvenWhenTheApiRefuses() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        val viewModel = PMCViewModel(app)
        signIn(viewModel, "anna@example.com", "secret")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(TorviToManager.getInstance(app).isLoggedIn())

        // no deleteProfile answer is served: the API answers "Unauthorized"
        viewModel.deleteAccount()
        idleUntil(20_000) { !TorviToManager.getInstance(app).isLoggedIn() && viewModel.session.value?.loggedIn == false }
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(TorviToManager.getInstance(app).isLoggedIn())
        assertEquals(false, viewModel.session.value?.loggedIn)
        assertEquals(com.torvito.android.api.pojo.UserProfile.EMPTY, viewModel.profile.value)
    }

    @Test
    fun aProfileRefreshThatTheApiRefusesClosesTheSession() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        val viewModel = PMCViewModel(app)
        signIn(viewModel, "anna@example.com", "secret")
        shadowOf(Looper.getMainLooper()).idle()

        // the token is no longer accepted: the API answers "Unauthorized"
        local.server.put("pmc/graphql/user", "[]")
        viewModel.refreshAccountDataIfNotAvailable(force = true)
        idleUntil(20_000) { !TorviToManager.getInstance(app).isLoggedIn() && viewModel.session.value?.loggedIn == false }
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(TorviToManager.getInstance(app).isLoggedIn())
        assertEquals(false, viewModel.session.value?.loggedIn)
    }
}
