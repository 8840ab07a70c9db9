package elleria.library.manager

import android.content.DialogInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.runBlocking
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import localserver.jwt
import localserver.signInByEmail
import unnamed.AppSignupService
import unnamed.PrefKeys
import unnamed.PrefsHelper

// The app's account manager (Koin's BaseAccountManager) on the sign-in library's session: an e-mail
// login against the account API of the local server (POST pmc/graphql, login then user).
@RunWith(RobolectricTestRunner::class)
class AccountUserManagerImplTest {

    @get:Rule
    val local = LocalServerRule()

    private fun serveAccount() {
        local.server.put("pmc/graphql/login", """[{"variables": {"email": "anna@example.com", "password": "secret"},
            "answer": {"data": {"response": {"jwt": "${jwt("1")}", "jwtRefresh": "refresh-1", "_user": {"id": "web-1"}}}}}]""")
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "firstname": "Anna", "lastname": "Berg", "_user": {"id": "web-1"}}}}}]""")
    }

    @Test
    fun anEmailLoginOpensTheSessionOfTheAccount() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        val accounts = BaseAccountManager.getInstance()
        assertTrue(accounts is AccountUserManagerImpl)
        assertFalse(accounts.isConnected(app))

        assertTrue(signInByEmail("anna@example.com", "secret"))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(accounts.isConnected(app))
        assertEquals(BaseAccountManager.UserInfos("anna@example.com", "Anna", "Berg"), accounts.getUserInfos(app))
        assertEquals("user-1", accounts.getUserId(app))
        assertEquals("web-1", accounts.getAccountId(app))

        accounts.logout(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(accounts.isConnected(app))
    }

    @Test
    fun aUserWhoTurnedAnalyticsOffIsStillToldOfTheLogin() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        PrefsHelper.putBooleanById(app, PrefKeys.ANALYTICS_ENABLED, false)
        val logins = mutableListOf<String>()
        BaseAccountManager.getInstance().addAccountListener(object : BaseAccountManager.AccountListener {
            override fun onLogin() { logins.add("login") }
            override fun onLogout() {}
        })

        assertTrue(signInByEmail("anna@example.com", "secret"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("login"), logins)
    }

    @Test
    fun theFollowedBroadcastsAreTheAccountsBookmarks() {
        serveAccount()
        local.server.put("pmc/graphql/bookmarks", """[{"variables": {"brand": "tel", "bookmarkType": "follow:broadcast"},
            "answer": {"data": {"response": {"bookmarks": [
              {"title": "News at eight", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_12", "content_path": "/b/12"},
              {"title": "Late film", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_13"}]}}}}]""")
        val app = RuntimeEnvironment.getApplication()
        val accounts = BaseAccountManager.getInstance()
        // signed out: no bookmarks are asked for
        assertEquals(emptyList<BookmarksManager.Bookmark>(), runBlocking { accounts.fetchBookmarks() })

        signInByEmail("anna@example.com", "secret")
        val bookmarks = runBlocking { accounts.fetchBookmarks() }

        assertEquals(listOf("TvBroadcast_12", "TvBroadcast_13"), bookmarks.map { it.contentId })
        assertEquals(listOf("/b/12", ""), bookmarks.map { it.contentPath })
        assertEquals("News at eight", bookmarks[0].title)
    }

    @Test
    fun theNewsletterSubscriptionsAreTheAccountsConsents() {
        serveAccount()
        local.server.put("pmc/graphql/newsletters", """[{"answer": {"data": {"newsletterSubscriptions": {"consents": [
            {"id": "nl-tv", "status": true}, {"id": "nl-films", "status": false}]}}}}]""")
        val app = RuntimeEnvironment.getApplication()
        signInByEmail("anna@example.com", "secret")

        val subscriptions = runBlocking { BaseAccountManager.getInstance().fetchNewsletterSubscriptions() }

        assertEquals(listOf(NewsletterSubscriptionsManager.NewsletterSubscription("nl-tv", true),
            NewsletterSubscriptionsManager.NewsletterSubscription("nl-films", false)), subscriptions)
    }

    @Test
    fun aSignedOutUserIsOfferedToSignInOnce() {
        val accounts = BaseAccountManager.getInstance()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        accounts.showPrompt(activity)
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt.isShowing)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.torvito.android.ui.TorviToActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)

        ShadowAlertDialog.reset()
        accounts.showPrompt(activity)
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun newerOnlineSettingsReplaceTheLocalOnes() {
        serveAccount()
        // the namespace profile: the channels of the custom guide, changed online after the local ones
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "_user": {"id": "web-1"},
            "profile": "{\"tvguideElleria\": {\"channels\": \"4,8,15\", \"updatedAt\": \"2030-01-01T10:00:00+0000\"}}"}}}}]""")
        val app = RuntimeEnvironment.getApplication()
        val accounts = BaseAccountManager.getInstance()
        accounts.setSettingValue(app, "tvguideElleria", "1,2", true)
        signInByEmail("anna@example.com", "secret")

        assertEquals(true, runBlocking { accounts.checkAccount(app) })

        assertEquals("4,8,15", accounts.getSetting(app, "tvguideElleria"))
        assertTrue(accounts.isLoggedIn(app))
        // the online stamp, not the time the online values were applied
        assertEquals("1893492000000", accounts.getSetting(app, "updatedAt"))
    }

    @Test
    fun aDelayThatIsNoWholeNumberDoesNotStopTheSettingsPush() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        val accounts = BaseAccountManager.getInstance()
        signInByEmail("anna@example.com", "secret")
        accounts.setSettingValue(app, "alertDelayDevice", "7.5", true)

        assertEquals(true, runBlocking { accounts.checkAccount(app) })
    }

    @Test
    fun aWrongPasswordLeavesTheUserSignedOut() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()

        assertFalse(signInByEmail("anna@example.com", "wrong"))
        assertFalse(BaseAccountManager.getInstance().isConnected(app))
    }

    @Test
    fun theSignInScreenGetsTheServiceTheUserComesFromWithTheAppsSource() {
        val intent = BaseAccountManager.getInstance().getIntentForItem(RuntimeEnvironment.getApplication(), AppSignupService("TEL", "NEWSLETTERS"))!!

        val service = intent.getParcelableExtra<AppSignupService>("SIGNUP_SERVICE")!!
        assertEquals("NEWSLETTERS", service.service)
        // the app's trigram and the device (a phone)
        assertEquals("APP-TEL-MOB", service.source)
    }
}
