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
@Config(application = android.app.Application::class)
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

    /**
     * The Freebox player's HID service over RUDP: each packet is [command, flags, ack (2 bytes),
     * sequence number (2 bytes), body]; a DATA packet (3) carries a HID message [command, device,
     * channel, payload].
     */
    private class RudpBox(host: String) {
        val socket = DatagramSocket(0, InetAddress.getByName(host)).apply { soTimeout = 5000 }
        private val buffer = ByteArray(1500)
        private var remote: java.net.SocketAddress? = null
        private var sequence = 100
        /** The numbers that the remote's keep-alives (command 0, flag 1) acknowledged. */
        val acks = mutableListOf<Int>()

        /** The next packet that is not a keep-alive. */
        fun next(): ByteArray {
            while (true) {
                val packet = DatagramPacket(buffer, buffer.size)
                socket.receive(packet)
                remote = packet.socketAddress
                val data = buffer.copyOf(packet.length)
                if (data[0].toInt() != 0) return data
                if (data[1].toInt() == 1) acks.add((data[2].toInt() and 0xFF shl 8) or (data[3].toInt() and 0xFF))
            }
        }

        /** Sends a packet: flags 1 (ack) when acking, 2 (reliable) for data. */
        fun send(command: Int, flags: Int, ack: Int, vararg body: Int) {
            val seq = sequence++
            val data = byteArrayOf(command.toByte(), flags.toByte(), (ack shr 8).toByte(), ack.toByte(),
                (seq shr 8).toByte(), seq.toByte()) + body.map { it.toByte() }.toByteArray()
            socket.send(DatagramPacket(data, data.size, remote))
        }
    }

    private fun ByteArray.seq() = (this[4].toInt() and 0xFF shl 8) or (this[5].toInt() and 0xFF)

    @Test
    fun freeboxV6ConnectsOverRudpAndSendsTheKeyOnceGrabbed() {
        val box = RudpBox(host)
        val freebox = FreeboxV6("Freebox Player", "Freebox Player", host, box.socket.localPort)
        closers.add { freebox.disconnect(); box.socket.close() }

        freebox.sendDataOnBox(context, "ok")

        // The connection request is reliable: left unanswered, it is sent again flagged as a resend
        val request = box.next()
        assertEquals(listOf(1, 2), listOf(request[0].toInt(), request[1].toInt()))
        val resent = box.next()
        assertEquals(listOf(1, 2 or 4, request.seq()), listOf(resent[0].toInt(), resent[1].toInt(), resent.seq()))
        box.send(2, 1, request.seq())

        // Once connected, the remote asks to open its device 3 (with its name), then to grab it
        val open = box.next()
        assertEquals(listOf(3, 1, 3), listOf(open[0], open[6], open[7]).map { it.toInt() })
        assertEquals("Telecommande Téléloisirs", String(open, 9, open.size - 9, Charsets.UTF_8))
        box.send(3, 3, open.seq(), 1, 3, 0)
        val grab = box.next()
        assertEquals(listOf(3, 3, 3), listOf(grab[0], grab[6], grab[7]).map { it.toInt() })
        // The grab of channel 3 lets the key out: a press and a release of consumer usage 0x41
        // (ok); the box's reliable open (its packet 101) is acknowledged by a keep-alive carrying its number
        box.send(3, 3, grab.seq(), 3, 3, 3)
        val keys = (1..2).map { box.next().drop(6).map { it.toInt() } }
        assertEquals(listOf(listOf(5, 3, 3, 0, 0x0C, 0, 0x41, 1), listOf(5, 3, 3, 0, 0x0C, 0, 0x41, 0)), keys)
        assertTrue(box.acks.toString(), 101 in box.acks)
    }
}
