package elleria.ui.main

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.k.basemanager.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The splash alone, in a plain Application (without App's start: Koin, the ads, the menu's load).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivitySplashScreenTest {

    @Test
    fun splashLeadsToTheHomeScreen() {
        val controller = Robolectric.buildActivity(ActivitySplashScreen::class.java).setup()
        val splash = controller.get()
        val looper = shadowOf(Looper.getMainLooper())

        looper.idleFor(Duration.ofMillis(1000))
        assertNull(shadowOf(splash).nextStartedActivity)

        looper.idleFor(Duration.ofMillis(2100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals("elleria.ui.main.MainActivity", next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutAnimationsTheUrlIsTypedLetterByLetter() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val splash = Robolectric.buildActivity(ActivitySplashScreen::class.java).setup().get()
        val url = splash.findViewById<TextView>(R.id.url)
        val text = app.getString(R.string.splash_url)
        val looper = shadowOf(Looper.getMainLooper())

        assertEquals("", url.text.toString())
        looper.idleFor(Duration.ofMillis(1800))
        assertEquals(text.substring(0, 0), url.text.toString())
        val step = 800L / text.length
        looper.idleFor(Duration.ofMillis(step * 3 + step / 2))
        assertEquals(text.substring(0, 3), url.text.toString())
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(text, url.text.toString())
    }

    @Test
    @Config(qualifiers = "television")
    fun onATelevisionTheSplashOpensTheTvHomeAtOnce() {
        val splash = Robolectric.buildActivity(ActivitySplashScreen::class.java).setup().get()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals("elleria.leanback.ui.activity.ActivityLBHome", next.component?.className)
        assertTrue(splash.isFinishing)
    }
}
