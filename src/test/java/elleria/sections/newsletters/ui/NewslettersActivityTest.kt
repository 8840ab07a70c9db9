package elleria.sections.newsletters.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import elleria.ui.SchemeActivity
import localserver.LocalServerRule
import localserver.settle
import localserver.signInRecordingCalls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.R
import unnamed.SavedItemsFragment
import unnamed.Analytics
import java.time.Duration

// The newsletters link (elleria://newsletters, the "newsletters" section that registerNewsSections
// registers at the start) opens the account's newsletters: the list of the account API (POST
// pmc/graphql, operation "newsletters") by brand, whose switches subscribe the user.
@RunWith(RobolectricTestRunner::class)
class NewslettersActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The account API's calls (operation and variables), from the sign-in on. */
    private var calls: List<String> = emptyList()

    private fun serveNewsletters(filmsReceived: Boolean = false) {
        local.server.put("pmc/graphql/newsletters", """[{"answer": {"data": {
            "newsletterSubscriptions": {"consents": [{"id": "nl-tonight", "status": true}, {"id": "nl-films", "status": $filmsReceived},
              {"id": "nl-stars", "status": false}]},
            "preferenceCenter": {"data": [
              {"name": "nl-tonight", "label": "Tonight on TV", "brand": "Elleria", "data": {"description": "The evening's programs"}},
              {"name": "nl-stars", "label": "Stars", "brand": "Gala", "data": {"description": null}},
              {"name": "nl-films", "label": "Films of the week", "brand": "Elleria", "data": {"description": "New films"}},
              {"name": "nl-podcasts", "label": "Podcasts", "brand": "Listen", "data": {"description": null}}]}}}}]""")
        local.server.put("pmc/graphql/newsletterSubscribe", """[{"answer": {"data": {"response": {"message": "ok"}}}}]""")
    }

    private fun signIn() {
        calls = local.signInRecordingCalls()
    }

    private fun openLink(): Intent {
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("elleria://newsletters"))).create().get()
        return shadowOf(scheme).nextStartedActivity
    }

    // the list lays its rows out on the next frames
    private fun waitFor(check: () -> Boolean) = settle(Duration.ofMillis(20), done = check)

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theLinkShowsTheAccountsNewslettersByBrandAndASwitchSubscribes() {
        serveNewsletters()
        signIn()
        val intent = openLink()
        assertEquals(NewslettersActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(NewslettersActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }

        // one box a brand, by name ("Listen" left out); a known brand shows its logo; the badge counts the
        // newsletters received
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Elleria", list.row(0).text(R.id.subtitleText))
        assertEquals("1", list.row(0).text(R.id.titleText))
        assertEquals("Gala", list.row(1).findViewById<ImageView>(R.id.imageView).contentDescription)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)

        // the box opens on its newsletters, by name; a switch turned on subscribes to its newsletter
        list.row(0).findViewById<View>(R.id.rightContainer).performClick()
        val newsletters = list.row(0).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { newsletters.findViewHolderForAdapterPosition(1) != null }
        assertEquals(View.VISIBLE, newsletters.visibility)
        assertEquals("Films of the week", newsletters.row(0).text(R.id.title))
        assertEquals("New films", newsletters.row(0).text(R.id.description))
        assertEquals("Tonight on TV", newsletters.row(1).text(R.id.title))
        assertTrue(newsletters.row(1).findViewById<CompoundButton>(R.id.subscriptionSwitch).isChecked)
        val films = newsletters.row(0).findViewById<CompoundButton>(R.id.subscriptionSwitch)
        films.performClick()

        val subscribe = { calls.map { JsonParser.parseString(it).asJsonObject }.firstOrNull { it["operationName"]?.asString == "newsletterSubscribe" } }
        waitFor { subscribe() != null }
        assertEquals("""["nl-films"]""", subscribe()!!["variables"].asJsonObject["id"].toString())
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as SavedItemsFragment
        assertEquals("Vous êtes abonné à Films of the week",
            fragment.snackbar!!.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun aBrandsSwitchTurnsOnWithItsLastNewsletterWithoutSubscribingTheBrandAgain() {
        serveNewsletters()
        signIn()
        val activity = Robolectric.buildActivity(NewslettersActivity::class.java, openLink()).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.row(0).findViewById<View>(R.id.rightContainer).performClick()
        val newsletters = list.row(0).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { newsletters.findViewHolderForAdapterPosition(1) != null }

        // Films of the week, the one Elleria newsletter not received, turned on: the list comes back with both
        serveNewsletters(filmsReceived = true)
        newsletters.row(0).findViewById<CompoundButton>(R.id.subscriptionSwitch).performClick()
        val brandSwitch = { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<CompoundButton>(R.id.switchView) }
        waitFor { brandSwitch()?.isChecked == true }

        // the brand's switch shows it all received, and the one message is of the newsletter turned on
        assertTrue(brandSwitch()!!.isChecked)
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as SavedItemsFragment
        assertEquals("Vous êtes abonné à Films of the week",
            fragment.snackbar!!.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun aSignedOutUserIsAskedToSignInFirst() {
        val intent = openLink()
        assertEquals("com.torvito.android.ui.TorviToActivity", intent.component?.className)
        assertEquals("newsletters", intent.getStringExtra("FLOW_RESULT"))
    }

    @Test
    fun anUnreachableServerLeavesTheListEmptyWithItsMessage() {
        serveNewsletters()
        signIn()
        local.server.setFailing(true)
        val activity = Robolectric.buildActivity(NewslettersActivity::class.java, openLink()).setup().get()
        waitFor { activity.findViewById<View>(R.id.progressBar).visibility == View.GONE }

        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun leavingTheListTellsTheAppsNewslettersListenerItsFlag() {
        serveNewsletters()
        signIn()
        val screen = Robolectric.buildActivity(NewslettersActivity::class.java, openLink()).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        Analytics.getInstance()!!.setEnabled(false)

        screen.pause().stop()

        // the list's flag (true: the empty message is hidden) goes to the app's listener, its consent
        // handler, which switches the analytics with it
        assertEquals(true, Analytics.getInstance()!!.isEnabled)
    }
}
