/*
 * Discovers _hid._udp network services and adds each resolved one, with its name, host and port,
 * as a player result.
 */
package unnamed

import android.content.Context
import elleria.section.remote.library.model.FreeboxV6

class FreeboxServiceDiscovery(appContext: Context) : NsdDiscoverer(appContext, "_hid._udp") {

    override fun onServiceResolved(serviceName: String, host: String, port: Int) {
        addResult(FreeboxV6(serviceName, "Freebox Player", host, port))
    }
}
