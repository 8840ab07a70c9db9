package elleria.section.providers.ui.box

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import elleria.section.providers.library.model.gson.ProviderInfo
import localserver.LocalServerRule
import localserver.settle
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
import unnamed.BoxIntentFactory
import unnamed.R
import java.net.URL

// Adding a box (ActivityAddBox, as BoxIntentFactory opens it for the box lists): the TV providers
// (GET /providers) are listed, the picked one's detail takes the box's label and url, and adding
// it creates the box (POST /boxes).
@RunWith(RobolectricTestRunner::class)
class ActivityAddBoxTest {

    @get:Rule val local = LocalServerRule(manifestProviders = true)

    private fun launch(): Activity {
        local.server.put("providers", """[
            {"id": 1, "name": "Free", "slug": "free", "image": ""},
            {"id": 2, "name": "Orange", "slug": "orange", "image": ""}]""")
        local.server.put("boxes", "[]")
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ActivityAddBox::class.java, BoxIntentFactory.createAddBoxIntent(app)).setup().get()
        settle { activity.findViewById<ListView>(android.R.id.list)?.adapter?.count == 2 }
        return activity
    }

    private fun storedBoxes(): String =
        URL(local.server.baseUrl("boxes").trimEnd('/')).readText()

    @Test
    fun aPickedProviderGetsTheNewBox() {
        val activity = launch()
        val list = activity.findViewById<ListView>(android.R.id.list)
        assertEquals("Orange", (list.adapter.getItem(1) as ProviderInfo).name)

        shadowOf(list).performItemClick(1)
        settle { activity.findViewById<EditText>(R.id.input_url) != null }
        assertEquals("Orange", activity.findViewById<TextView>(R.id.text_primary).text.toString())
        // the label starts as the provider's name
        assertEquals("Orange", activity.findViewById<EditText>(R.id.input_label).text.toString())
        activity.findViewById<EditText>(R.id.input_url).setText("http://box.local/live")
        activity.findViewById<android.view.View>(R.id.action_approve).performClick()

        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.hasExtra("message"))
        val boxes = storedBoxes()
        assertTrue(boxes, boxes.contains("\"label\":\"Orange\"") && boxes.contains("http://box.local/live"))
    }

    @Test
    fun aBoxWithoutUrlIsNotSent() {
        val activity = launch()
        shadowOf(activity.findViewById<ListView>(android.R.id.list)).performItemClick(0)
        settle { activity.findViewById<EditText>(R.id.input_url) != null }
        activity.findViewById<android.view.View>(R.id.action_approve).performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        assertFalse(activity.isFinishing)
        // left without a box, the caller gets RESULT_CANCELED
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals("[]", storedBoxes())
    }
}
