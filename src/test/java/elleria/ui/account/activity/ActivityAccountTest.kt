package elleria.ui.account.activity

import localserver.jwt
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.TokenUser
import elleria.library.manager.BaseAccountManager
import elleria.library.model.init.NavigationCommon
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.shownTextsOnce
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.AboutFragment
import unnamed.AccountFragment
import unnamed.BookmarksFragment
import unnamed.MainSectionHandler
import unnamed.R
import unnamed.TorviToManager

// The account section of the main screen's drawer, for a signed-in user: the account screen
// (ActivityAccount: the user's reminders, with sign-out), or offline the account fragment that the
// account manager gives (AboutFragment: the count of the user's reminders, with sign-out). The
// account API is the local server's (POST pmc/graphql: user, bookmarks).
@RunWith(RobolectricTestRunner::class)
class ActivityAccountTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private val app get() = RuntimeEnvironment.getApplication()

    /** The session that a sign-in leaves (the account API accepts the token), with two e-mail reminders. */
    private fun signIn() {
        local.server.put("pmc/graphql/user", """[{"answer": {"data": {"response": {"createdAt": 0, "email": "anna@example.com",
            "id": "user-1", "firstname": "Anna", "lastname": "Berg", "_user": {"id": "web-1"}}}}}]""")
        local.server.put("pmc/graphql/bookmarks", """[{"variables": {"brand": "tel", "bookmarkType": "follow:broadcast"},
            "answer": {"data": {"response": {"bookmarks": [
              {"title": "Evening news", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_101", "content_path": "/broadcast/101"},
              {"title": "Saturday film", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_102", "content_path": "/broadcast/102"}]}}}}]""")
        assertTrue(TorviToManager.getInstance(app).setPMCToken(TokenUser(jwt("1"), "refresh-1"), null, LoginType.Email, false))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : FragmentActivity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).let(local::closeAfter).setup().get()

    /** The main screen's drawer: its account item picked, the drawer closed. */
    private fun pickAccount(main: MainActivity) {
        val drawer = main.findViewById<DrawerLayout>(fr.playsoft.elleria.R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        main.onMenuItemSelected(NavigationCommon.MenuItem().apply { Id = MainSectionHandler.ACCOUNT })
        drawer.closeDrawer(GravityCompat.START, false)
    }

    private fun content(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentByTag("content")

    @Test
    fun theAccountSectionShowsTheUsersRemindersAndSignsOut() {
        signIn()
        // the custom guide's channels that the account's sync brings
        BaseAccountManager.getInstance().setSettingValue(app, "tvguideElleria", "1,2,3", false)
        val main = start(MainActivity::class.java)
        // online: the device's network reaches the internet
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)

        pickAccount(main)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityAccount::class.java.name, intent.component?.className)

        val account = start(ActivityAccount::class.java, intent)
        assertTrue(content(account) is BookmarksFragment)
        // the account's e-mail reminders
        val shown = shownTextsOnce(account) { "Saturday film" in it }
        assertTrue(shown.containsAll(listOf("Evening news", "Saturday film")))

        assertTrue(account.onOptionsItemSelected(RoboMenuItem(R.id.action_logout)))
        assertFalse(BaseAccountManager.getInstance().isConnected(app))
        // the sign-in screen is offered again, and the account screen closes
        assertEquals("com.torvito.android.ui.TorviToActivity", shadowOf(account).nextStartedActivity.component?.className)
        assertTrue(account.isFinishing)
    }

    @Test
    fun eachReminderShowsItsOwnBroadcast() {
        signIn()
        // the guide's broadcast 5101 (in the API's two spellings); 51010, which holds its digits, is none
        local.server.put("prismav2/broadcasts", """{"data":[{"id":5101,"BroadcastId":5101,"title":"Le journal de 20h","Title":"Le journal de 20h",
            "startedAt":"now-1800","duration":2400,"channel":{"id":1,"title":"Canal Un"}}]}""")
        local.server.put("pmc/graphql/bookmarks", """[{"variables": {"brand": "tel", "bookmarkType": "follow:broadcast"},
            "answer": {"data": {"response": {"bookmarks": [
              {"title": "Old show", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_51010", "content_path": "/broadcast/51010"},
              {"title": "Evening news", "bookmark_type": "follow:broadcast", "content_id": "TvBroadcast_5101", "content_path": "/broadcast/5101"}]}}}}]""")
        val main = start(MainActivity::class.java)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)

        pickAccount(main)
        val account = start(ActivityAccount::class.java, shadowOf(main).nextStartedActivity)
        val shown = shownTextsOnce(account) { "Le journal de 20h" in it }
        assertTrue(shown.toString(), shown.containsAll(listOf("Old show", "Le journal de 20h")))
    }

    private fun offline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).clearAllNetworks()
    }

    @Test
    fun offlineTheAccountSectionShowsTheUsersAccountThenSignsOutToTheSignIn() {
        signIn()
        val main = start(MainActivity::class.java)
        offline()

        pickAccount(main)
        shownTextsOnce(main) { content(main) is AboutFragment }
        val about = content(main) as AboutFragment
        // the count of the user's reminders: the account's two e-mail reminders
        val counter = about.requireView().findViewById<TextView>(R.id.counter)
        shownTextsOnce(main) { counter.text.toString() == "2" }
        assertEquals("2", counter.text.toString())

        assertTrue(about.onOptionsItemSelected(RoboMenuItem(R.id.action_home)))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(BaseAccountManager.getInstance().isConnected(app))
        // the signed-out account fragment takes its place and opens the sign-in screen
        assertTrue(content(main) is AccountFragment)
        assertEquals("com.torvito.android.ui.TorviToActivity", shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun offlineASignedOutUserIsOfferedTheSignInOnceAndSeesTheAccountOnceSignedIn() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup()
        val main = controller.get()
        offline()

        pickAccount(main)
        shownTextsOnce(main) { content(main) is AccountFragment }
        assertEquals("com.torvito.android.ui.TorviToActivity", shadowOf(main).nextStartedActivity.component?.className)

        // back without signing in: a button offers the sign-in, which does not open again by itself
        controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(main).nextStartedActivity)
        assertTrue(content(main)!!.requireView().findViewById<View>(R.id.button).isShown)

        // signed in (as the hub leaves it): the account fragment turns into the user's account screen
        signIn()
        shownTextsOnce(main) { main.supportFragmentManager.findFragmentById(R.id.content) is AboutFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content) is AboutFragment)
    }
}
