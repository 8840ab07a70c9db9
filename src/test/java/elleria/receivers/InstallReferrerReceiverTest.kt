package elleria.receivers

import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallReferrerReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @After fun stopApp() = stopKoin()   // the App started its own

    @Test fun theStoreBroadcastKeepsTheCampaignOfTheReferrer() {
        val intent = Intent("com.android.vending.INSTALL_REFERRER")
            .putExtra("referrer", "utm_source=tv%20ads&utm_campaign=spring&other=x")
        app.sendBroadcast(intent)   // the manifest's receiver
        shadowOf(Looper.getMainLooper()).idle()

        val ref = app.getSharedPreferences("REF", Context.MODE_PRIVATE)
        assertEquals("tv ads", ref.getString("utm_source", null))
        assertEquals("spring", ref.getString("utm_campaign", null))
        assertTrue(!ref.contains("other"))
    }
}
