/*
 * Discovers network services of one service type over DNS-SD with Android's NsdManager and hands
 * each resolved service's name, host name and port to the subclass. onResult starts a discovery,
 * blocks the calling thread for the timeout and then stops the discovery; onFinished stops one
 * that is still running. The volatile discovering flag is shared between these calls and the
 * listener callbacks, which set it on start and clear it on stop or on a failed start.
 */
package unnamed

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import unnamed.NsdLogger

abstract class NsdDiscoverer(
    appContext: Context,
    private val serviceType: String
) : BoxSyncHandler(appContext) {

    private val nsdManager: NsdManager =
        appContext.getSystemService(Context.NSD_SERVICE) as NsdManager

    private val discoveryListener = object : NsdManager.DiscoveryListener {
        override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
            // Clearing the flag stops onResult and onFinished from stopping a discovery that never
            // ran, and lets the next onResult start a new one.
            discovering = false
            NsdLogger.log()
            // the message is built but not handed to the logger
            "NSDManager $serviceType onStartDiscoveryFailed: Error code:%s"
        }

        override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
            // The listener is already unregistered here, so it is not stopped again.
            NsdLogger.log()
            "NSDManager $serviceType onStopDiscoveryFailed: Error code:%s"
        }
        // Lost services are ignored, and nothing already passed to onServiceResolved is withdrawn.
        override fun onServiceLost(serviceInfo: NsdServiceInfo) = kotlin.Unit
        override fun onDiscoveryStarted(serviceType: String) {
            // Also set when the discovery is asked for, so a start reported late is still stopped.
            discovering = true
            NsdLogger.log()
            "NSDManager $serviceType START Discovery"
        }

        override fun onDiscoveryStopped(serviceType: String) {
            discovering = false
            NsdLogger.log()
            "NSDManager $serviceType END Discovery"
        }

        override fun onServiceFound(serviceInfo: NsdServiceInfo) {
            NsdLogger.log()
            "NSDManager $serviceType onServiceFound: %s"
            serviceInfo.toString()
            // Each found service starts its own resolve with a new listener. A failed resolve is
            // only logged.
            nsdManager.resolveService(serviceInfo, object : NsdManager.ResolveListener {

                override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                    NsdLogger.log()
                    "NSDManager $serviceType onServiceFound: onResolveFailed errodCode: %s"
                }

                override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                    NsdLogger.log()
                    "NSDManager $serviceType onServiceFound: onServiceResolved %s"
                    // The subclass receives the service name, the host name read from the resolved
                    // InetAddress, and the port.
                    this@NsdDiscoverer.onServiceResolved(
                        serviceInfo.serviceName,
                        serviceInfo.host.hostName,
                        serviceInfo.port
                    )
                }
            })
        }
    }
    @Volatile
    private var discovering: Boolean = false

    override fun onResult(timeout: Int) {
        try {
            // Only one discovery runs per instance at a time; a call made while discovering does
            // nothing. Example: a timeout of 5000 blocks this thread for 5 s, then stops the
            // discovery if no callback has cleared the flag.
            if (!discovering) {
                discovering = true
                nsdManager.discoverServices(
                    serviceType,
                    NsdManager.PROTOCOL_DNS_SD,
                    discoveryListener
                )
                Thread.sleep(timeout.toLong())
                if (discovering)
                    nsdManager.stopServiceDiscovery(discoveryListener)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onFinished() {
        try {
            if (discovering)
                nsdManager.stopServiceDiscovery(discoveryListener)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    abstract fun onServiceResolved(name: String, hostName: String, port: Int)
}
