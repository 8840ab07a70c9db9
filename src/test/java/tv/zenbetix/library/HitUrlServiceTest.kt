package tv.zenbetix.library

import android.content.Intent
import androidx.core.app.JobIntentService
import elleria.worker.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HitUrlServiceTest {

    private val server = LocalApi(204, "")

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /** Runs one job of the service as JobIntentService hands it over (on its worker thread). */
    private fun handle(intent: Intent) {
        val service = Robolectric.setupService(HitUrlService::class.java)
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, intent)
    }

    @Test
    fun theUrlIsLoadedOnceAndABadUrlIsIgnored() {
        handle(Intent().putExtra("url", server.base + "hit?id=3").putExtra("timeout", 4000))
        assertEquals(listOf("GET /hit"), server.calls.map { it.method + " " + it.path })

        // a url that can't be opened ends the job quietly
        handle(Intent().putExtra("url", "notaurl"))
        assertEquals(1, server.calls.size)
    }
}
