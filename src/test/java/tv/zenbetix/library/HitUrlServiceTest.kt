package tv.zenbetix.library

import android.content.Intent
import elleria.worker.LocalApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.handleWork

@RunWith(RobolectricTestRunner::class)
class HitUrlServiceTest {

    @get:Rule
    val server = LocalApi(204, "", pointApp = false)

    private fun handle(intent: Intent) = handleWork(HitUrlService::class.java, intent)

    @Test
    fun theUrlIsLoadedOnceAndABadUrlIsIgnored() {
        handle(Intent().putExtra("url", server.base + "hit?id=3").putExtra("timeout", 4000))
        assertEquals(listOf("GET /hit"), server.calls.map { it.method + " " + it.path })

        // a url that can't be opened ends the job quietly
        handle(Intent().putExtra("url", "notaurl"))
        assertEquals(1, server.calls.size)
    }
}
