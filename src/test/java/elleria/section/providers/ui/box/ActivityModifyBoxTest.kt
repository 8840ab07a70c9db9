package elleria.section.providers.ui.box

import android.app.Activity
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.Box
import unnamed.BoxIntentFactory
import unnamed.R
import java.net.URL

// Modifying a box (ActivityModifyBox, as BoxIntentFactory opens it for a box of the lists): the form
// (BoxEditFragment) starts with the box; an edit puts save/cancel in the action bar and saves the
// box (PUT /boxes/{id}); without edits the menu deletes it (DELETE /boxes/{id}).
@RunWith(RobolectricTestRunner::class)
class ActivityModifyBoxTest {

    @get:Rule val local = LocalServerRule(manifestProviders = true)

    private fun box() = Box().apply {
        id = 5
        label = "Living room"
        url = "http://box.local/5"
        duration = 1
        image = Box.Image().apply { id = 9; url = "" }
    }

    private fun launch(): AppCompatActivity {
        local.server.put("boxes", """[{"id": 5, "label": "Living room", "url": "http://box.local/5", "duration": 1,
            "image": {"id": 9, "url": ""}}]""")
        val app = RuntimeEnvironment.getApplication()
        online(app)
        val activity = Robolectric.buildActivity(ActivityModifyBox::class.java,
            BoxIntentFactory.createModifyBoxIntent(app, box())).setup().get() as AppCompatActivity
        shadowOf(Looper.getMainLooper()).idle()
        // online, the screen's own toolbar is its action bar
        assertNotNull(activity.supportActionBar)
        return activity
    }

    private fun online(app: android.app.Application) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun optionsView(activity: AppCompatActivity): View? =
        activity.supportActionBar?.customView?.takeIf { it.isShown }

    @Test
    fun anEditedBoxIsSaved() {
        val activity = launch()
        val label = activity.findViewById<EditText>(R.id.input_label)
        assertEquals("Living room", label.text.toString())

        label.setText("Bedroom")
        shadowOf(Looper.getMainLooper()).idle()
        val save = optionsView(activity)?.findViewById<View>(R.id.action_approve)
        assertNotNull("an edit shows save/cancel", save)
        save!!.performClick()

        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = URL(local.server.baseUrl("boxes") + "5").readText()
        assertTrue(saved, saved.contains("\"label\":\"Bedroom\"") && saved.contains("\"image_id\":9") && saved.contains("\"duration\":1"))
    }

    @Test
    fun aBoxWithoutEditsIsDeletedFromTheMenu() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.hasExtra("message"))
        assertEquals(404, (URL(local.server.baseUrl("boxes") + "5").openConnection() as java.net.HttpURLConnection).responseCode)
    }

    @Test
    fun anEmptyLabelOrAFailedSaveKeepsTheForm() {
        val activity = launch()
        activity.findViewById<EditText>(R.id.input_label).setText("  ")
        shadowOf(Looper.getMainLooper()).idle()
        optionsView(activity)!!.findViewById<View>(R.id.action_approve).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        // the server fails: the form stays, with the error shown
        local.server.setFailing(true)
        activity.findViewById<EditText>(R.id.input_label).setText("Bedroom")
        optionsView(activity)!!.findViewById<View>(R.id.action_approve).performClick()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertFalse(activity.isFinishing)
    }
}
