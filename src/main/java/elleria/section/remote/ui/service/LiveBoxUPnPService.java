/*
 * Runs the Cling UPnP service on Android with a configuration that keeps only remote services of
 * the X_OrangeSTBRemoteControl type in the schemas-orange-com namespace. The base implementation
 * takes this configuration from createConfiguration.
 */
package elleria.section.remote.ui.service;

import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.types.ServiceType;

public class LiveBoxUPnPService extends AndroidUpnpServiceImpl {

    @Override
    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager) {
            @Override
            public ServiceType[] getExclusiveServiceTypes() {
                return new ServiceType[]{new ServiceType("schemas-orange-com", "X_OrangeSTBRemoteControl")};
            }
        };
    }
}
