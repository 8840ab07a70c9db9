package elleria.ui.account.fragment

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import elleria.library.api.ApiHosts
import elleria.ui.account.activity.ActivityPasswordLost
import localserver.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

// The lost-password screen as the login screen opens it: the e-mail typed in the form goes to the
// account API (Zenbetix backend, GET account/password?email=...), and the screen closes once the
// server accepts it.
@RunWith(RobolectricTestRunner::class)
class FragmentPasswordLostTest {

    companion object {
        private val calls = CopyOnWriteArrayList<String>()
        private var status = 200
        private lateinit var server: HttpServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
                createContext("/") { ex ->
                    calls += ex.requestMethod + " " + ex.requestURI.path + "?" + ex.requestURI.query
                    // the reset is answered without a body
                    ex.sendResponseHeaders(status, -1)
                    ex.close()
                }
                start()
            }
            System.setProperty(ApiHosts.PROPERTY, "http://localhost:${server.address.port}/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(ApiHosts.PROPERTY)
            server.stop(0)
        }
    }

    @After
    fun tearDown() {
        calls.clear()
        status = 200
        stopKoin()
    }

    private fun submit(email: String): ActivityPasswordLost {
        val activity = Robolectric.buildActivity(ActivityPasswordLost::class.java).setup().get()
        activity.findViewById<EditText>(com.taltator.addapptr.R.id.email).setText(email)
        activity.findViewById<Button>(com.taltator.addapptr.R.id.button).performClick()
        // the request runs on a loader thread; its answer comes back on the main looper
        idleUntil { activity.isFinishing || calls.isNotEmpty() && status != 200 }
        if (!activity.isFinishing && calls.isNotEmpty() && status != 200) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun theEmailIsSentAndTheScreenCloses() {
        val activity = submit("jean@example.com")

        assertEquals(listOf("GET /zenbetix/account/password?email=jean@example.com"), calls)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyEmailIsRefusedWithoutACall() {
        val activity = submit("   ")

        assertTrue(calls.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anAddressTheServerRefusesKeepsTheScreenOpen() {
        status = 404
        val activity = submit("nobody@example")

        assertEquals(1, calls.size)
        assertFalse(activity.isFinishing)
    }
}
