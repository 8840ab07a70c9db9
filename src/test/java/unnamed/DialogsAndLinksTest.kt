package unnamed

import android.app.Activity
import android.app.Application
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import elleria.ui.SchemeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The links that the video player and the articles open (DialogsAndLinks.openUri). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogsAndLinksTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun appLinkGoesToTheSchemeScreen() {
        val uri = Uri.parse("elleria://video/123")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        DialogsAndLinks.openUri(activity, uri)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SchemeActivity::class.java.name, started.component!!.className)
        assertEquals(uri, started.data)
    }

    @Test
    fun linkNoAppHandlesShowsAMessageAndOpensNothing() {
        DialogsAndLinks.openUri(app, Uri.parse("nowhere://video/123"))

        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(com.batch.android.R.string.no_app_found_for_link), ShadowToast.getTextOfLatestToast())
    }
}
