package elleria.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.R
import unnamed.SnackbarHelper

// The debug screen lists the app's messages as they come, and its button posts the geolocation feature's
// notification.
@RunWith(RobolectricTestRunner::class)
class DebugLogsActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun theScreenListsTheMessagesAndItsButtonPostsTheNotification() {
        val activity = Robolectric.buildActivity(DebugLogsActivity::class.java).setup().visible().get()
        SnackbarHelper.messages.value = arrayListOf("sync done", "offline")
        shadowOf(Looper.getMainLooper()).idle()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val list = content.getChildAt(0) as RecyclerView
        assertEquals(listOf("sync done", "offline"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        SnackbarHelper.messages.value = arrayListOf()

        (content.getChildAt(1) as Button).performClick()
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(activity.getString(R.string.geoloc_notif_title), shadowOf(notifications.single()).contentTitle)
    }
}
