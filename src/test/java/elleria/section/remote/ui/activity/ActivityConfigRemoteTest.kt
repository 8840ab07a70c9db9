package elleria.section.remote.ui.activity

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.sun.net.httpserver.HttpServer
import elleria.section.remote.library.model.FreeboxV5
import elleria.section.remote.library.model.Livebox
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import unnamed.BoxRemoteFragment2
import unnamed.BoxRemoteStore
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

// The remote's setup (ActivityConfigRemote) lists the boxes of this network and makes the picked
// one the remote; the Freebox keypad of the remote then sends its keys to that box, here a plain
// stand-in box on a loopback address (setting "box.host").
@RunWith(RobolectricTestRunner::class)
class ActivityConfigRemoteTest {

    @get:Rule val local = LocalServerRule()

    private val host = System.getProperty("box.host", "127.0.0.1")
    private val received = LinkedBlockingQueue<String>()
    private var box: HttpServer? = null

    @After
    fun tearDown() {
        box?.stop(0)
    }

    /** An HTTP box that records the path and query of each request; its "host:port". */
    private fun httpBox(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName(host), 0), 0)
        server.createContext("/") { exchange ->
            received.add(exchange.requestURI.toString())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        box = server
        return "$host:${server.address.port}"
    }

    @Test
    fun theBoxesOfThisNetworkAreListedAndThePickedOneIsTheRemoteThatGetsTheKeys() {
        val app = RuntimeEnvironment.getApplication()
        val store = BoxRemoteStore(app)
        val freebox = FreeboxV5("Freebox", "Freebox HD", httpBox()).apply { code = "12345678" }
        store.saveRemote(app, freebox)
        store.saveRemote(app, Livebox("Livebox", "Livebox Play", "127.0.0.2"))
        // the same box found again is kept once (its host is its key)
        store.saveRemote(app, FreeboxV5("Freebox", "Freebox HD", freebox.host).apply { code = "12345678" })

        val controller = Robolectric.buildActivity(ActivityConfigRemote::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val list = controller.get().findViewById<ListView>(com.k.basemanager.R.id.list)
        assertEquals(2, list.adapter.count)
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertTrue(names.toString(), names.any { it.startsWith("Freebox Freebox HD") } && names.any { it.startsWith("Livebox") })

        // picking the Freebox makes it the default remote and opens the remote control
        shadowOf(list).performItemClick(names.indexOfFirst { it.startsWith("Freebox") })
        val remote = store.defaultRemote
        assertEquals(freebox.host, remote?.host)
        val started = shadowOf(app).nextStartedActivity
        assertEquals("elleria.section.remote.ui.activity.ActivityRemote", started.component?.className)
        assertTrue(controller.get().isFinishing)

        // on Wi-Fi, with the box's provider as the app's, the remote shows the provider's channel grid
        local.server.put("prismav2/channels/free", CHANNELS)
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_provider", "free").commit()
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSupplicantState(SupplicantState.COMPLETED) })
        start.ManifestProviders.install()
        val remoteScreen = Robolectric.buildActivity(ActivityRemote::class.java, started).setup().get()
        var grid: GridView? = null
        idleUntil {
            grid = findGrid(remoteScreen.window.decorView)
            (grid?.adapter?.count ?: 0) > 0
        }
        assertEquals(2, grid?.adapter?.count)
        assertEquals("TF1", (grid!!.adapter.getItem(1) as elleria.library.model.gson.channel.ChannelLite).name)
        // its two pages are named by the tabs, under a toolbar with Up and no title
        assertEquals(2, remoteScreen.findViewById<TabLayout>(com.k.basemanager.R.id.tabs).tabCount)
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, remoteScreen.supportActionBar!!.displayOptions)

        // the Freebox keypad sends a key to the box
        val keypadHost = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        keypadHost.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, BoxRemoteFragment2.newInstance(remote)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        keypadHost.findViewById<android.view.View>(com.k.basemanager.R.id.keyboard_numeric_n).performClick()
        assertEquals("/pub/remote_control?code=12345678&key=1", received.poll(5, TimeUnit.SECONDS))
    }

    private fun findGrid(view: View): GridView? = when (view) {
        is GridView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findGrid(view.getChildAt(it)) }
        else -> null
    }

    private companion object {
        const val CHANNELS = """{"success": true, "data": {"channelBouquets": [
            {"channelNumber": 2, "channel": {"id": 2, "title": "France 2"}},
            {"channelNumber": 1, "channel": {"id": 1, "title": "TF1"}}]}}"""
    }
}
