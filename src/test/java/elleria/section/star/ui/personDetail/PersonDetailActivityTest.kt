package elleria.section.star.ui.personDetail

import android.os.Looper
import android.widget.TextView
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ActivityLauncher
import unnamed.createPersonIntent
import org.robolectric.Shadows.shadowOf

// A person's detail (elleria://person/ID, or a news' people) reads the person from the star API
// of the local replacement server (people/ID.json).
@RunWith(RobolectricTestRunner::class)
class PersonDetailActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    // As the person section's link handler (StarDeepLinkHandler) opens it.
    private fun open(id: Int): PersonDetailActivity {
        val intent = ActivityLauncher.createPersonIntent(RuntimeEnvironment.getApplication(), id, "")
        return Robolectric.buildActivity(PersonDetailActivity::class.java, intent).setup().get()
    }

    private fun PersonDetailActivity.name(): TextView = findViewById(fr.playsoft.elleria.R.id.name)

    @Test
    fun aLinkOpensThePersonWithHerBiography() {
        local.server.put(
            "prismav2/people/42.json",
            """{"data":{"id":42,"firstname":"Ana","lastname":"Ruiz","sex":"femme","biography":"<p>Actrice.</p>",
               "personCountries":[{"title":"Espagne"}]}}"""
        )
        val activity = open(42)
        idleUntil { activity.name().text.isNotEmpty() }
        assertEquals("Ana Ruiz", activity.name().text.toString())
        val bio = activity.findViewById<TextView>(fr.playsoft.elleria.R.id.biography)
        assertEquals("Actrice.", bio.text.toString())
    }

    @Test
    fun anUnknownPersonLeavesTheNameEmpty() {
        val activity = open(43)
        repeat(80) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertTrue(activity.name().text.isEmpty())
        assertTrue(!activity.isFinishing)
    }
}
