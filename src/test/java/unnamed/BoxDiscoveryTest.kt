package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import elleria.section.remote.library.model.BBoxSensation
import elleria.section.remote.library.model.BoxRemote
import elleria.section.remote.library.model.Livebox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * A box found on the network is saved as a box record and announced; records keep one box per host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BoxDiscoveryTest {

    private val context = RuntimeEnvironment.getApplication() as Context
    private val host = System.getProperty("box.host", "127.0.0.1")

    @Test
    fun aLiveboxAnsweringTheSearchIsSavedAndAnnounced() {
        val added = mutableListOf<BoxRemote>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                added.add(intent.getParcelableExtra("extra_box_remote")!!)
            }
        }, IntentFilter("action_box_added"))

        val discovery = LiveboxDiscovery(context)
        // An answer of another device is ignored.
        discovery.onDeviceFound(host, "HTTP/1.1 200 OK\r\nLOCATION: http://$host:49152/desc.xml\r\n")
        discovery.onDeviceFound(host, "HTTP/1.1 200 OK\r\nLOCATION: http://$host:8080/BasicDeviceDescription.xml\r\n")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, added.size)
        assertTrue(added[0] is Livebox)
        val stored = BoxRemoteStore(context).allRemotes
        assertEquals(listOf(host), stored.map { it.host })
        assertTrue(stored[0].isRecorded)
    }

    @Test
    fun theDefaultBoxIsTheRemoteOfThisNetworkAndAHostKeepsOneRecord() {
        val store = BoxRemoteStore(context)
        store.saveRemote(context, Livebox("Livebox", "", host))
        val bbox = BBoxSensation("Bbox Sensation", "", host).apply { isDefault = true }
        store.saveRemote(context, bbox)

        assertEquals(1, store.allRemotes.size)
        assertTrue(store.defaultRemote is BBoxSensation)

        store.deleteRemote(bbox)
        assertNull(store.defaultRemote)
        assertEquals(false, BoxDetector.fetchRemoteBox(context).first)
    }
}
