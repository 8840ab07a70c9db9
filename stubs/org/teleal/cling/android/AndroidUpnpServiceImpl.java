// Stand-in for the Cling UPnP library (org.teleal.cling), which no registry serves: the Android
// UPnP service, reduced to what the app uses. It does the SSDP search over a UDP socket for the
// configuration's service types and keeps the devices that answer (USN -> LOCATION).
package org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.model.types.ServiceType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AndroidUpnpServiceImpl extends Service {

    /** What onBind returns: the devices found so far and a way to search again. */
    public class LocalBinder extends Binder {
    }

    protected AndroidUpnpServiceConfiguration configuration;
    private final Map<String, String> registry = new LinkedHashMap<>();
    private final LocalBinder binder = new LocalBinder();
    private volatile Thread searchThread;

    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        configuration = createConfiguration(
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        startSearch();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        Thread thread = searchThread;
        searchThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    private synchronized void startSearch() {
        if (searchThread != null && searchThread.isAlive()) {
            return;
        }
        Thread thread = new Thread(this::search, "UpnpSearch");
        thread.setDaemon(true);
        searchThread = thread;
        thread.start();
    }

    /**
     * Sends one M-SEARCH per service type (ssdp:all when there is none) and reads the answers
     * until the configuration's timeout.
     */
    void search() {
        ServiceType[] types = configuration.getExclusiveServiceTypes();
        String[] targets;
        if (types == null || types.length == 0) {
            targets = new String[]{"ssdp:all"};
        } else {
            targets = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                targets[i] = types[i].toString();
            }
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress group = InetAddress.getByName(configuration.getSsdpHost());
            int port = configuration.getSsdpPort();
            int timeout = configuration.getSearchTimeoutMillis();
            for (String target : targets) {
                byte[] request = ("M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: " + configuration.getSsdpHost() + ":" + port + "\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "MX: " + Math.max(1, timeout / 1000) + "\r\n"
                        + "ST: " + target + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(request, request.length, group, port));
            }
            long end = System.currentTimeMillis() + timeout;
            byte[] buffer = new byte[2048];
            while (searchThread == Thread.currentThread()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                onResponse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
            }
        } catch (IOException ignored) {
            // No network: the registry stays as it is.
        }
    }

    private void onResponse(String response) {
        if (!response.toUpperCase(Locale.ROOT).startsWith("HTTP/1.1 200")) {
            return;
        }
        String usn = null;
        String location = null;
        for (String line : response.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toUpperCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("USN")) {
                usn = value;
            } else if (name.equals("LOCATION")) {
                location = value;
            }
        }
        if (usn != null) {
            synchronized (registry) {
                registry.put(usn, location);
            }
        }
    }
}
