package elleria.dni

import android.content.Intent
import android.net.Uri
import android.view.View
import elleria.ui.main.MainActivity
import localserver.AppStateRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import start.ManifestProviders

@RunWith(RobolectricTestRunner::class)
class DNIActivityLauncherTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun withoutTheExperiencesSdkTheLinkLeadsBackHome() {
        ManifestProviders.install()
        val link = Intent(RuntimeEnvironment.getApplication(), DNIActivityLauncher::class.java)
            .setData(Uri.parse("elleria://ar/open/42"))
        val activity = Robolectric.buildActivity(DNIActivityLauncher::class.java, link).setup().get()
        val text = activity.findViewById<View>(com.lorveria.R.id.text)

        // the logo is asked for first (its host can't be reached); then the manager answers, not ready
        // Picasso hands its answers over in batches, after 200 ms of the (paused) clock
        settle(Duration.ofMillis(250)) { text.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(com.lorveria.R.id.progress).visibility)

        // opened from the link (task root): the text leads to the main screen
        text.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
