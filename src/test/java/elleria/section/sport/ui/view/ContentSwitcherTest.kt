package elleria.section.sport.ui.view

import android.app.Activity
import android.os.Looper
import android.view.View
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The sport home's tab strip, which slides away (and goes) on pages without tabs and comes back on
// pages with them.
@RunWith(RobolectricTestRunner::class)
class ContentSwitcherTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun aSwitcherHiddenToGoneIsShownAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val switcher = ContentSwitcher(activity, null)
        activity.setContentView(switcher)

        switcher.hide(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, switcher.visibility)

        switcher.show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, switcher.visibility)
        assertEquals(0f, switcher.translationY)
    }
}
