// Stand-in for a TV box of the home network (an Orange Livebox's TV decoder), which can't be had
// here. It answers the UPnP search (SSDP M-SEARCH, by UDP) for its remote-control service with the
// location of its description on its HTTP port, and takes there the commands of the app's remote
// (GET /remoteControl/cmd?operation=...), printing each. Started by the start command
// (start.wifi) and the remote's test; the app's SSDP search reaches it through the settings
// upnp.ssdp.host and upnp.ssdp.port.
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class LocalBox {

    /** The service that the box offers: the search target of the app's Livebox discovery. */
    static final String SERVICE = "urn:schemas-orange-com:service:X_OrangeSTBRemoteControl:1";

    /** The path and query of each command that the box took, in order. */
    public final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private final String usn = "uuid:" + UUID.randomUUID() + "::" + SERVICE;
    private final DatagramSocket ssdp;
    private final HttpServer http;

    private LocalBox(DatagramSocket ssdp, HttpServer http) {
        this.ssdp = ssdp;
        this.http = http;
    }

    /** A box on host: its SSDP socket on a free port, its HTTP on httpPort (0: a free one). */
    public static LocalBox start(String host, int httpPort) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        LocalBox box = new LocalBox(new DatagramSocket(new InetSocketAddress(address, 0)), http);
        http.createContext("/", exchange -> {
            String command = exchange.getRequestURI().toString();
            box.commands.add(command);
            System.out.println("[box] " + exchange.getRequestMethod() + " " + command);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        Thread answers = new Thread(box::answer, "LocalBox-ssdp");
        answers.setDaemon(true);
        answers.start();
        return box;
    }

    /** The port where it answers the search. */
    public int ssdpPort() {
        return ssdp.getLocalPort();
    }

    /** host:port of its HTTP. */
    public String httpAddress() {
        return http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }

    /** Answers each search for its service (or for all) to the one who searched, until stopped. */
    private void answer() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                String target = header(request, "ST");
                if (!request.startsWith("M-SEARCH") || !(SERVICE.equals(target) || "ssdp:all".equals(target))) {
                    continue;
                }
                byte[] response = ("HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: http://" + httpAddress() + "/BasicDeviceDescription.xml\r\n"
                        + "ST: " + SERVICE + "\r\n"
                        + "USN: " + usn + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                ssdp.send(new DatagramPacket(response, response.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed: the box is off
            }
        }
    }

    /** The value of a request's header, its name in any case; null when it has none. */
    private static String header(String request, String name) {
        for (String line : request.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
