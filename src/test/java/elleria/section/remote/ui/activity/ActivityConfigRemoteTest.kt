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
import elleria.section.remote.library.model.FreeboxV5
import elleria.section.remote.library.model.Livebox
import localserver.LocalBox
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
import unnamed.FreeboxRemoteFragment
import unnamed.BoxRemoteStore
import unnamed.ProviderListFragment
import unnamed.ThemeUtils
import java.util.concurrent.TimeUnit

// The remote's setup (ActivityConfigRemote) lists the boxes of this network and makes the picked
// one the remote of the provider that the user picks; the Freebox keypad of the remote then sends
// its keys to that box, here the stand-in box (localserver.LocalBox) on a loopback address
// (setting "box.host"), where the box search goes too; a Livebox's remote has its channels only.
@RunWith(RobolectricTestRunner::class)
class ActivityConfigRemoteTest {

    @get:Rule val local = LocalServerRule()

    private val host = System.getProperty("box.host", "127.0.0.1")
    private val box = LocalBox.start(host, 0).also {
        System.setProperty("upnp.ssdp.host", host)
        System.setProperty("upnp.ssdp.port", it.ssdpPort().toString())
    }

    @After
    fun tearDown() {
        box.stop()
        System.clearProperty("upnp.ssdp.host")
        System.clearProperty("upnp.ssdp.port")
    }

    @Test
    fun theBoxesOfThisNetworkAreListedAndThePickedOneIsTheRemoteThatGetsTheKeys() {
        val app = RuntimeEnvironment.getApplication()
        val store = BoxRemoteStore(app)
        val freebox = FreeboxV5("Freebox", "Freebox HD", box.httpAddress()).apply { code = "12345678" }
        store.saveRemote(app, freebox)
        val livebox = Livebox("Livebox", "Livebox Play", "127.0.0.2")
        store.saveRemote(app, livebox)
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

        // the user picks the box's provider among the TV providers (the main screen's "Opérateurs TV")
        local.server.put("providers", """[{"id": 1, "name": "Free", "slug": "free"}, {"id": 2, "name": "Orange", "slug": "orange"}]""")
        val providers = ProviderListFragment.newInstance()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, providers).commitNow()
        val providerList = providers.requireView().findViewById<ListView>(android.R.id.list)
        idleUntil { providerList.adapter.count == 2 }
        shadowOf(providerList).performItemClick(0)
        assertEquals("free", ThemeUtils.getCurrentProvider(app))

        // on Wi-Fi, with the box's provider as the app's, the remote shows the provider's channel grid
        local.server.put("prismav2/channels/free", CHANNELS)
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
            .add(android.R.id.content, FreeboxRemoteFragment.newInstance(remote)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        keypadHost.findViewById<android.view.View>(com.k.basemanager.R.id.keyboard_numeric_n).performClick()
        assertEquals("/pub/remote_control?code=12345678&key=1", box.commands.poll(5, TimeUnit.SECONDS))

        // an Orange customer's Livebox: its remote is the page of the provider's channels, under the box's name
        local.server.put("prismav2/channels/orange", CHANNELS)
        shadowOf(providerList).performItemClick(1)
        store.saveRemote(app, livebox.apply { isDefault = true })
        store.clearDefault(livebox)
        val liveboxScreen = Robolectric.buildActivity(ActivityRemote::class.java).setup().get()
        idleUntil { (findGrid(liveboxScreen.window.decorView)?.adapter?.count ?: 0) > 0 }
        assertEquals(2, findGrid(liveboxScreen.window.decorView)?.adapter?.count)
        assertEquals("Télécommande Livebox", liveboxScreen.supportActionBar!!.title.toString())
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
