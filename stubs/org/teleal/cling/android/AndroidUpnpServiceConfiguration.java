// Stand-in for the Cling UPnP library (org.teleal.cling), which no registry serves: the
// configuration of the Android UPnP service, with the members that the app calls.
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import org.teleal.cling.model.types.ServiceType;

public class AndroidUpnpServiceConfiguration {

    /** Setting (system property) for the SSDP multicast host; the standard group by default. */
    public static final String PROPERTY_SSDP_HOST = "upnp.ssdp.host";
    /** Setting (system property) for the SSDP port; 1900 by default. */
    public static final String PROPERTY_SSDP_PORT = "upnp.ssdp.port";


    public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
    }

    /**
     * The service types searched for; an empty array searches for all devices (ssdp:all).
     */
    public ServiceType[] getExclusiveServiceTypes() {
        return new ServiceType[0];
    }

    public String getSsdpHost() {
        return System.getProperty(PROPERTY_SSDP_HOST, "239.255.255.250");
    }

    public int getSsdpPort() {
        return Integer.getInteger(PROPERTY_SSDP_PORT, 1900);
    }

    /** How long one search waits for answers, in ms. */
    public int getSearchTimeoutMillis() {
        return 3000;
    }
}
