package unnamed

import android.content.Intent
import android.net.Uri
import elleria.ui.SchemeActivity
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The program links, which the application's start registers (ProgramSectionHandler, through
// MainSectionHandler.registerSections): a link opens the program's detail through SchemeActivity.
@RunWith(RobolectricTestRunner::class)
class ProgramSectionHandlerTest {

    @get:Rule
    val appState = AppStateRule()

    private fun open(link: String): Intent {
        val activity = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aProgramLinkOpensItsDetail() {
        val app = open("elleria://program/42?broadcastId=502")
        assertEquals("elleria.ui.programdetail.ProgramDetailActivity", app.component?.className)
        assertEquals(42, app.getIntExtra("extra_program_id", -1))
        assertEquals(502, app.getIntExtra("extra_broadcast_id", -1))

        // A page of the site: the broadcast id is the last id of the path, also after a rating segment
        val web = open("https://www.example.org/programme/serie/r45-la-serie/678-episode/")
        assertEquals("elleria.ui.programdetail.ProgramDetailActivity", web.component?.className)
        assertEquals(678, web.getIntExtra("extra_public_program_id", -1))
    }
}
