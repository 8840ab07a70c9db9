package unnamed

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import elleria.library.api.ApiHosts
import elleria.ui.account.activity.ActivityModifyPersonalInfos
import fr.playsoft.elleria.R
import localserver.forgetAccountUser
import localserver.storeAccountUser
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

// The personal details screen of the account: the form starts from the stored account and a saved
// change goes to the account API (PUT zenbetix/account, the user's token), whose answer is stored.
@RunWith(RobolectricTestRunner::class)
class PersonalInfosFragmentTest {

    companion object {
        private val calls = CopyOnWriteArrayList<Array<String?>>()
        private lateinit var server: HttpServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
                createContext("/") { ex ->
                    val body = ex.requestBody.readBytes().decodeToString()
                    calls += arrayOf(ex.requestMethod + " " + ex.requestURI.path,
                        ex.requestHeaders.getFirst("Authorization"), body)
                    // the account API answers the account as stored
                    val bytes = JsonParser.parseString(body).asJsonObject.apply { addProperty("id", "7") }
                        .toString().toByteArray()
                    ex.responseHeaders.add("Content-Type", "application/json")
                    ex.sendResponseHeaders(200, bytes.size.toLong())
                    ex.responseBody.use { it.write(bytes) }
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

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        calls.clear()
        forgetAccountUser()
        stopKoin()
    }

    private fun open(): ActivityModifyPersonalInfos {
        storeAccountUser(User("7", "old@example.com", "tok", "ref"))
        AccountManager.saveAccount(context, Account().apply {
            id = "7"; email = "old@example.com"; firstName = "Jean"; lastName = "Dupont"
        }, "7")
        return Robolectric.buildActivity(ActivityModifyPersonalInfos::class.java).setup().get()
    }

    private fun save(activity: Activity, email: String) {
        activity.findViewById<EditText>(R.id.email).setText(email)
        activity.findViewById<Button>(R.id.button).performClick()
        idleUntil { activity.isFinishing }
    }

    @Test
    fun aChangedEmailIsSentWithTheTokenAndStored() {
        val activity = open()
        assertEquals("Jean", activity.findViewById<EditText>(R.id.personal_infos_firstname).text.toString())

        save(activity, "new@example.com")

        val call = calls.single()
        assertEquals("PUT /zenbetix/account", call[0])
        assertEquals("Bearer tok", call[1])
        val sent = JsonParser.parseString(call[2]).asJsonObject
        assertEquals("new@example.com", sent["email"].asString)
        assertEquals("Dupont", sent["lastName"].asString)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("new@example.com", AccountManager.getAccount(context)!!.email)
    }

    @Test
    fun aBadEmailIsRefusedWithoutACall() {
        val activity = open()

        save(activity, "not an email")

        assertTrue(calls.isEmpty())
        assertFalse(activity.isFinishing)
        assertEquals("old@example.com", AccountManager.getAccount(context)!!.email)
    }
}
