package elleria.ui.other.receiver

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationDismissReceiverTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)

    private fun post(id: Int) {
        manager.createNotificationChannel(NotificationChannel("alerts", "Alerts", NotificationManager.IMPORTANCE_DEFAULT))
        manager.notify(id, Notification.Builder(context, "alerts").setContentTitle("Program $id").setSmallIcon(android.R.drawable.ic_dialog_info).build())
    }

    @Test
    fun dismissRemovesOnlyTheNamedNotification() {
        post(12)
        post(13)

        NotificationDismissReceiver().onReceive(context, Intent().putExtra("extra_notification_id", 12))

        assertEquals(1, shadowOf(manager).size())
        assertEquals(null, shadowOf(manager).getNotification(12))
    }

    @Test
    fun intentWithoutIdCancelsNothing() {
        post(12)

        NotificationDismissReceiver().onReceive(context, Intent())

        assertEquals(1, shadowOf(manager).size())
    }
}
