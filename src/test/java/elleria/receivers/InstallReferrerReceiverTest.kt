package elleria.receivers

import android.content.Context
import android.content.Intent
import android.os.Looper
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallReferrerReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule val appState = AppStateRule()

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

    @Test fun aReferrerWithABarePercentSignIsNoCrash() {
        val intent = Intent("com.android.vending.INSTALL_REFERRER")
            .putExtra("referrer", "utm_source=newsletter&utm_campaign=soldes-50%")
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(app.getSharedPreferences("REF", Context.MODE_PRIVATE).contains("utm_campaign"))
    }
}
