/*
 * Sends one SSDP M-SEARCH request from the Wi-Fi IPv4 address and passes each 200 OK reply to the
 * subclass. search builds the request, opens the socket, sends it, then reads replies until
 * discoveryTimeout milliseconds pass, and closes the socket in finally. buildSearchTarget formats
 * the ST header line that search takes as its target.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiManager
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class SsdpDiscovery(context: Context) : BoxDiscoverer(context.applicationContext) {
	private val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
	private var socket: SsdpSocket? = null
	
	abstract fun onDeviceFound(host: String, response: String)

    /**
     * discoveryTimeout is in milliseconds, and each read waits at most half of it; for example,
     * 3000 gives 1500 ms reads and an MX value of 3.
     */
    protected fun search(searchTarget: String, discoveryTimeout: Int) {
		val request = SearchRequest(searchTarget, discoveryTimeout)
		NsdLogger.log()
		request.toString()
		try {
			socket = SsdpSocket(wifiManager)
			socket?.send(request.toString())
			val timeStart = System.currentTimeMillis()
			var timeEnd = System.currentTimeMillis()
			while (timeEnd - timeStart < discoveryTimeout) {
				// A read that times out returns the packet unfilled, so its text has no status
				// line and is skipped. The loop breaks early only when socket is null.
				val receivedPacket = socket?.receive(discoveryTimeout / 2) ?: break
				val serverResponse = String(receivedPacket.data, receivedPacket.offset, receivedPacket.length)
				val found = serverResponse.contains("HTTP/1.1 200 OK", ignoreCase = true)
				if (found) {
					val address = receivedPacket.address
					// hostName can do a reverse DNS lookup, which blocks this thread.
					onDeviceFound(address.hostName.toString(), serverResponse)
					NsdLogger.log()
				}
				timeEnd = System.currentTimeMillis()
			}
		} finally {
			stop()
		}
	}
	
	/**
	 * Close errors are swallowed, and socket is set to null so that a later stop does nothing.
	 */
	protected fun stop() {
		try {
			socket?.close()
			socket = null
		} catch (ignored: Throwable) {
		}
	}
	
	private class SearchRequest(private val searchTarget: String, private val maxWaitMillis: Int) {
		override fun toString(): String {
			// searchTarget is inserted as it is, so it must already be a complete header line. MX
			// uses integer division, so 2500 ms gives 2.
			return "M-SEARCH * HTTP/1.1\r\n" +
					"Host: 239.255.255.250:1900\r\n" +
					"Man: \"ssdp:discover\"\r\n" +
					searchTarget + "\r\n" +
					"MX:" + maxWaitMillis / 1000 + "\r\n\r\n"
		}
	}
	
	private class SsdpSocket(wifiManager: WifiManager) {
		var multicastSocket: MulticastSocket? = null
		var address: SocketAddress? = null
		
		init {
			// WifiManager reports the IPv4 address in little-endian byte order
			val buffer = ByteBuffer.allocate(4)
			buffer.order(ByteOrder.LITTLE_ENDIAN)
			buffer.putInt(wifiManager.connectionInfo.ipAddress)
			val localAddress = try {
				InetAddress.getByAddress(null, buffer.array())
			} catch (ignored: Throwable) {
				null
			}
			// If the address cannot be converted, no socket is created, and send and receive then
			// do nothing.
			if (localAddress != null) {
				// The SSDP group, or where the UPnP settings (upnp.ssdp.host, upnp.ssdp.port) point
				val group = InetSocketAddress(System.getProperty("upnp.ssdp.host", "239.255.255.250"), Integer.getInteger("upnp.ssdp.port", 1900))
				address = group
				// Port 0 lets the system choose a free local port on the Wi-Fi address.
				multicastSocket = MulticastSocket(InetSocketAddress(localAddress, 0))
				multicastSocket?.reuseAddress = true
				val netIf = NetworkInterface.getByInetAddress(localAddress)
				// The socket joins only when the configured host is a multicast address, and it
				// joins on the interface that owns the Wi-Fi address.
				if (group.address.isMulticastAddress) multicastSocket?.joinGroup(group, netIf)
			}
		}
		
		fun receive(timeoutMillis: Int): DatagramPacket {
			// Replies longer than 1024 bytes are cut off.
			val buffer = ByteArray(1024)
			val packet = DatagramPacket(buffer, 1024)
			try {
				multicastSocket?.soTimeout = timeoutMillis
				multicastSocket?.receive(packet)
			} catch (ignored: Throwable) {
			}
			return packet
		}
		
		fun send(data: String) {
			val buffer = data.toByteArray()
			val packet = DatagramPacket(buffer, data.length, address)
			multicastSocket?.send(packet)
		}
		
		fun close() {
			multicastSocket?.close()
		}
	}
	
	companion object {
		
        /**
         * For example, ("schemas-upnp-org", "MediaRenderer", false, 1) gives "ST:
         * urn:schemas-upnp-org:device:MediaRenderer:1".
         */
        fun buildSearchTarget(standard: String, type: String, isService: Boolean, version: Int): String {
			return String.format("ST: urn:%s:%s:%s:%d", standard, if (isService) "service" else "device", type, version)
		}
	}
}
