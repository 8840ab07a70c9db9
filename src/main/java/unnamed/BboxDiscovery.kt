/*
 * Runs an SSDP search for UPnP MediaRenderer devices and stops when the search finishes. A
 * response counts as a Bbox Sensation only if its data names the port-9020 description file, and
 * it is reported with its host.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import java.io.IOException
import elleria.section.remote.library.model.BBoxSensation

internal class BboxDiscovery(appContext: Context) : SsdpDiscovery(appContext) {

    @Throws(IOException::class)
    override fun onResult(timeout: Int) {
        NsdLogger.log()
        search("ST: urn:schemas-upnp-org:device:MediaRenderer:1", timeout)
        NsdLogger.log()
    }

    override fun onFinished() {
        stop()
    }

    override fun onDeviceFound(host: String, datas: String) {
        // The `true` argument makes the match ignore case. Empty or unrelated responses are
        // dropped.
        if (!TextUtils.isEmpty(datas) && datas.contains("9020/TMRDeviceDescription.xml", true)) {
            notifyDiscovered(BBoxSensation("Bbox Sensation", "", host))
        }
    }

    companion object {

    }
}
