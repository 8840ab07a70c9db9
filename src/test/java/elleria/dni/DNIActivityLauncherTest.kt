package elleria.dni

import android.content.Intent
import android.net.Uri
import localserver.AppStateRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import start.ManifestProviders

@RunWith(RobolectricTestRunner::class)
class DNIActivityLauncherTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun theLinkIsHandedToTheExperiencesSdkAndTheLauncherCloses() {
        ManifestProviders.install()
        val link = Intent(RuntimeEnvironment.getApplication(), DNIActivityLauncher::class.java)
            .setData(Uri.parse("elleria://ar/open/42"))
        val activity = Robolectric.buildActivity(DNIActivityLauncher::class.java, link).setup().get()

        // the logo is asked for first (its host can't be reached); then the manager answers, ready
        // Picasso hands its answers over in batches, after 200 ms of the (paused) clock
        settle(Duration.ofMillis(250)) { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("deeplink/open-ar/notitle", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
