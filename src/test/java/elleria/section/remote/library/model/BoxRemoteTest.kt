package elleria.section.remote.library.model

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import elleria.library.model.gson.channel.ChannelLite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.snmp4j.CommandResponder
import org.snmp4j.CommandResponderEvent
import org.snmp4j.PDU
import org.snmp4j.Snmp
import org.snmp4j.smi.UdpAddress
import org.snmp4j.transport.DefaultUdpTransportMapping
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The remotes of the boxes, each against a plain stand-in box on this machine that answers what
 * the remote sends. The box's address comes from the setting "box.host" (a loopback address).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the manifest's App is not in the build yet
class BoxRemoteTest {

    private val host = System.getProperty("box.host", "127.0.0.1")
    private val context get() = RuntimeEnvironment.getApplication()
    private val received = LinkedBlockingQueue<String>()
    private val closers = mutableListOf<() -> Unit>()

    @After
    fun tearDown() = closers.forEach { it() }

    /** An HTTP box that records the path and query of each request. */
    private fun httpBox(): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName(host), 0), 0)
        server.createContext("/") { exchange ->
            received.add(exchange.requestURI.toString())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        closers.add { server.stop(0) }
        return server.address.port
    }

    /** A box record as the screens pass it to each other (parcelled), here with the stand-in's port. */
    private fun <T : Parcelable> record(creator: Parcelable.Creator<T>, name: String, port: Int): T {
        val parcel = Parcel.obtain()
        parcel.writeString(name)
        parcel.writeString("")
        parcel.writeString(host)
        parcel.writeString(null)
        parcel.writeInt(port)
        parcel.writeInt(1)
        parcel.writeInt(1)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun channel(id: Int, packageId: Int, canal: Int) =
        ChannelLite(id, "TF1", null, null, SparseIntArray().apply { put(packageId, canal) })

    private fun next() = received.poll(5, TimeUnit.SECONDS)

    @Test
    fun liveboxSendsKeysAndZapsByPaddedChannelId() {
        val livebox = record(Livebox.CREATOR, "Livebox", httpBox())

        livebox.sendDataOnBox(context, "116")
        livebox.setChannelOnBox(context, channel(192, 1, 1))

        assertEquals("/remoteControl/cmd?operation=01&key=116&mode=0", next())
        assertEquals("/remoteControl/cmd?operation=09&epg_id=*******192&uui=1", next())
    }

    @Test
    fun freeboxV5TypesChannelDigitsLongThenShort() {
        val port = httpBox()
        val freebox = FreeboxV5("Freebox", "Freebox HD / Cristal", "$host:$port")
        freebox.code = "12345678"

        freebox.setChannelOnBox(context, channel(1, 7, 27))

        assertEquals("/pub/remote_control?code=12345678&key=2&long=true", next())
        assertEquals("/pub/remote_control?code=12345678&key=7&long=false", next())
    }

    @Test
    fun bboxSendsChannelDigitsOverSnmpAndNothingForAChannelWithoutNumber() {
        val transport = DefaultUdpTransportMapping(UdpAddress(InetAddress.getByName(host), 0))
        val agent = Snmp(transport)
        agent.addCommandResponder(object : CommandResponder {
            override fun processPdu(event: CommandResponderEvent) {
                val pdu = event.pdu
                if (pdu.type == PDU.SET) {
                    received.add(pdu.variableBindings[0].variable.toString())
                    val response = PDU(pdu).apply { type = PDU.RESPONSE }
                    event.messageDispatcher.returnResponsePdu(
                        event.messageProcessingModel, event.securityModel, event.securityName,
                        event.securityLevel, response, event.maxSizeResponsePDU, event.stateReference,
                        org.snmp4j.mp.StatusInformation()
                    )
                    event.setProcessed(true)
                }
            }
        })
        transport.listen()
        closers.add { agent.close() }
        val bbox = record(BBoxSensation.CREATOR, "Bbox Sensation", transport.listenAddress.port)

        // No number in the Bbox package (11): nothing is sent.
        bbox.setChannelOnBox(context, channel(1, 7, 5))
        bbox.setChannelOnBox(context, channel(1, 11, 19))

        assertEquals("50", next())
        assertEquals("58", next())
        assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun freeboxV6ConnectsOverHidAndSendsTheKeyOnceGrabbed() {
        val box = DatagramSocket(0, InetAddress.getByName(host))
        closers.add { box.close() }
        val freebox = FreeboxV6("Freebox Player", "Freebox Player", host, box.localPort)

        freebox.sendDataOnBox(context, "ok")

        val buffer = ByteArray(512)
        val packet = DatagramPacket(buffer, buffer.size)
        box.soTimeout = 5000
        box.receive(packet)
        assertTrue(String(packet.data, 0, packet.length).startsWith("HELLO 3 "))
        val grab = "GRAB 3".toByteArray()
        box.send(DatagramPacket(grab, grab.size, packet.socketAddress))
        val keys = (1..2).map {
            box.receive(packet)
            String(packet.data, 0, packet.length)
        }
        assertEquals(listOf("KEY 12 65 1", "KEY 12 65 0"), keys)
        freebox.disconnect()
    }
}
