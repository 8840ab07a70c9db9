package elleria.section.providers.library.api

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import elleria.section.providers.library.model.gson.ProviderInfo
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import start.handleWork

// Putting the chosen TV provider on the user's settings (PUT account/settings of the Zenbetix API,
// here the local replacement server): the work that PutProviderService.start hands the service.
@RunWith(RobolectricTestRunner::class)
class PutProviderServiceTest {

    @get:Rule
    val local = LocalServerRule()

    private fun provider(id: Int): ProviderInfo {
        val parcel = Parcel.obtain()
        parcel.writeInt(id)
        parcel.writeString("Provider $id")
        parcel.writeString("provider-$id")
        parcel.writeString(null)
        parcel.writeParcelable(null, 0)
        parcel.setDataPosition(0)
        return ProviderInfo.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun settingsOnServer(): Pair<Int, String?> {
        val connection = URL(local.server.baseUrl("zenbetix") + "account/settings").openConnection() as HttpURLConnection
        val code = connection.responseCode
        return code to (if (code == 200) connection.inputStream.bufferedReader().readText() else null)
    }

    /** Runs the service's work on the intent, as JobIntentService does on its worker. */
    private fun handle(intent: Intent) {
        handleWork(PutProviderService::class.java, intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theChosenProviderIsPutOnTheSettingsOnlyWhenOneIsGiven() {
        // work without a provider is a slip that the service checks: nothing is sent
        PutProviderService.launchPending = true
        handle(Intent())
        assertFalse(PutProviderService.launchPending)
        assertEquals(404, settingsOnServer().first)

        handle(Intent().putExtra("extra_provider_infos", provider(12)).putExtra("extra_attemp", 5))
        assertEquals(200 to "{\"provider\":12}", settingsOnServer())
    }
}
