package elleria.library.manager

import android.os.Looper
import kotlinx.coroutines.runBlocking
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
import unnamed.TorviToManager

// The app's account manager (Koin's AccountManager2) on the sign-in library's session: an e-mail
// login against the account API of the local server (POST pmc/graphql, login then user).
@RunWith(RobolectricTestRunner::class)
class AccountUserManagerImplTest {

    @get:Rule
    val local = LocalServerRule()

    private fun serveAccount() {
        local.server.put("pmc/graphql/login", """[{"variables": {"email": "anna@example.com", "password": "secret"},
            "answer": {"data": {"response": {"jwt": "jwt-1", "jwtRefresh": "refresh-1", "_user": {"id": "web-1"}}}}}]""")
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "firstname": "Anna", "lastname": "Berg", "_user": {"id": "web-1"}}}}}]""")
    }

    @Test
    fun anEmailLoginOpensTheSessionOfTheAccount() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()
        val accounts = AccountManager2.getInstance()
        assertTrue(accounts is AccountUserManagerImpl)
        assertFalse(accounts.isConnected(app))

        val error = runBlocking { TorviToManager.getInstance(app).loginWithEmail("anna@example.com", "secret", null) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(null, error)
        assertTrue(accounts.isConnected(app))
        assertEquals(AccountManager2.UserInfos("anna@example.com", "Anna", "Berg"), accounts.getUserInfos(app))
        assertEquals("user-1", accounts.getUserId(app))
        assertEquals("web-1", accounts.getAccountId(app))

        accounts.logout(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(accounts.isConnected(app))
    }

    @Test
    fun theFollowedBroadcastsAreTheAccountsBookmarks() {
        serveAccount()
        local.server.put("pmc/graphql/bookmarks", """[{"variables": {"brand": "tel", "bookmarkType": "follow:broadcast"},
            "answer": {"data": {"response": {"bookmarks": [
              {"title": "News at eight", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_12", "content_path": "/b/12"},
              {"title": "Late film", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_13"}]}}}}]""")
        val app = RuntimeEnvironment.getApplication()
        val accounts = AccountManager2.getInstance()
        // signed out: no bookmarks are asked for
        assertEquals(emptyList<BookmarksManager.Bookmark>(), runBlocking { accounts.fetchBookmarks() })

        runBlocking { TorviToManager.getInstance(app).loginWithEmail("anna@example.com", "secret", null) }
        val bookmarks = runBlocking { accounts.fetchBookmarks() }

        assertEquals(listOf("TvBroadcast_12", "TvBroadcast_13"), bookmarks.map { it.contentId })
        assertEquals(listOf("/b/12", ""), bookmarks.map { it.contentPath })
        assertEquals("News at eight", bookmarks[0].title)
    }

    @Test
    fun aWrongPasswordLeavesTheUserSignedOut() {
        serveAccount()
        val app = RuntimeEnvironment.getApplication()

        val error = runBlocking { TorviToManager.getInstance(app).loginWithEmail("anna@example.com", "wrong", null) }

        assertEquals("Unauthorized", error)
        assertFalse(AccountManager2.getInstance().isConnected(app))
    }
}
