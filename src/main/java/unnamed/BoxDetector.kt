/*
 * Detects which internet box the device can reach and builds the matching discoverers, then
 * stores, loads and announces the chosen box remote. createDiscoverers probes the network first
 * through detectBoxProvider and canConnect, so it blocks for as long as those socket connects
 * take. dispatchDiscovery then splits one time budget evenly across the discoverers.
 * fetchRemoteBox reads the saved default remote only while a network is connected. The notify
 * methods send in-app broadcasts that carry the BoxRemote under a shared extra key.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Pair
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import elleria.section.remote.library.model.BoxRemote
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Helper for box discovery.
 */
object BoxDetector {

    /**
     * UNKNOW is the result when none of the probed hostnames accepts a connection.
     */
    enum class BoxProvider {
        UNKNOW,
        FREE, // freebox
        ORANGE, // livebox
        BOUYGUES // bbox
    }

    /**
     * Probes are tried in order and the first one that connects wins, so a network where both Free
     * hostnames and a later one answer is reported as FREE.
     */
    private fun detectBoxProvider(): BoxProvider {
        return when {
            canConnect("hd1.freebox.fr", 80) || canConnect(
                "mafreebox.freebox.fr",
                80
            ) -> BoxProvider.FREE
            canConnect("gestionbbox.lan", 80) -> BoxProvider.BOUYGUES
            canConnect("livebox", 80) -> BoxProvider.ORANGE
            else -> BoxProvider.UNKNOW
        }
    }

    /**
     * Any failure, whether an unresolved name, a refused connection or the 500 ms connect timeout,
     * is caught and turned into false.
     */
    private fun canConnect(ip: String, port: Int): Boolean {
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress(ip, port), 500)
            socket.close()
            true
        } catch (e: Throwable) {
            false
        }
    }

    @Throws(IOException::class)
    fun dispatchDiscovery(timeoutMs: Int, discoverers: Array<BoxDiscoverer>) {
        if (discoverers.isEmpty()) {
            return // nothing to do
        }

        // Ensure a segment for each discoverer
        val segString = timeoutMs / discoverers.size

        // Each discoverer receives onFinished and then onResult with the same equal share, for
        // example 3000 ms over 4 discoverers gives 750 each.
        for (discoverer in discoverers) {
            discoverer.onFinished()
            discoverer.onResult(segString)
        }
    }

    /**
     * When the provider is unknown, discoverers for every supported box are returned so that
     * discovery still covers all of them.
     */
    fun createDiscoverers(appContext: Context): Array<BoxDiscoverer> {
        return when (detectBoxProvider()) {
            BoxProvider.ORANGE -> arrayOf(LiveboxDiscovery(appContext))
            BoxProvider.BOUYGUES -> arrayOf(BboxDiscovery(appContext))
            BoxProvider.FREE -> arrayOf(
                FreeboxChannelProvider(appContext),
                FreeboxServiceDiscovery(appContext)
            )
            else -> arrayOf(
                FreeboxChannelProvider(appContext),
                FreeboxServiceDiscovery(appContext),
                BboxDiscovery(appContext),
                LiveboxDiscovery(appContext)
            )
        }
    }

    /**
     * Returns (false, null) when offline or when no default remote is stored, and (true, remote)
     * only when a default remote exists.
     */
    fun fetchRemoteBox(context: Context): Pair<Boolean, BoxRemote?> {
        var result: Pair<Boolean, BoxRemote?> = Pair(false, null)

        val appContext = context.applicationContext
        if (NetworkStatus.isConnected(appContext)) {
            val fetcher = BoxRemoteStore(context)

            fetcher.defaultRemote?.also { remote ->
                result = Pair(true, remote)
            }
        }
        return result
    }

    /**
     * The main screen's menu shows the remote-control item when this gives true.
     */
    fun haveRemoteForThisWifi(context: Context): Pair<Boolean, BoxRemote?> = fetchRemoteBox(context)

    fun saveBox(context: Context, boxRemote: BoxRemote) {
        BoxRemoteStore(context).saveRemote(context, boxRemote)
    }

    /**
     * Receivers must register on LocalBroadcastManager for the same action string to get this
     * event, and they read the box from the extra_box_remote extra.
     */
    fun notifyBoxAdded(context: Context, boxRemote: BoxRemote) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_box_added").apply {
            putExtra("extra_box_remote", boxRemote)
        })
    }

    fun notifyBoxDetected(context: Context, boxRemote: BoxRemote) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_box_detected").apply {
            putExtra("extra_box_remote", boxRemote)
        })
    }

    fun notifyBoxUpdated(context: Context, boxRemote: BoxRemote) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_box_updated").apply {
            putExtra("extra_box_remote", boxRemote)
        })
    }
}
