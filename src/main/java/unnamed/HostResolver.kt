/*
 * Resolves a hostname to all its addresses, with a default INSTANCE backed by the system lookup.
 */
package unnamed

import java.net.InetAddress
import java.net.UnknownHostException

public interface HostResolver {

    fun resolveHost(hostname: String): List<InetAddress>

    public companion object {
        @JvmField
        val INSTANCE: HostResolver = SystemHostResolver()

        private class SystemHostResolver : HostResolver {
            override fun resolveHost(hostname: String): List<InetAddress> {
                try {
                    return InetAddress.getAllByName(hostname).asList()
                } catch (e: NullPointerException) {
                    val t = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                    t.initCause(e)
                    throw t
                }
            }
        }
    }
}
