package com.lorveria.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorveria.helper.LogManager;
import com.lorveria.helper.PermissionHelper;

/**
 * Class to determine network connectivity status
 */
@SuppressWarnings("WeakerAccess")
class ConnectivityHelper {
    /**
     * Private method to check network states
     *
     * @return network info object
     */
    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo = null;
        // Without ACCESS_NETWORK_STATE this returns null, and isConnected then reports no
        // connection instead of failing. This check is what the MissingPermission suppression
        // relies on.
        if (PermissionHelper.hasGrantedPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }
        LogManager.logIfDisplayEnabled("Connectivity", "NetworkInfo : " + ((networkInfo != null) ? networkInfo : "No networkInfo"), LogManager.Level.VERBOSE);
        return networkInfo;
    }

    /**
     * Test if the Android network state makes internet available
     *
     * @return True if internet connexion is good enough for fast and reliable data exchanges
     */
    static boolean isConnected(Context context) {
        // A link that is connected but slow also returns false, so executeRequest answers with
        // onNoConnection.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null &&
                networkInfo.isConnected() &&
                isFastNetworkType(networkInfo.getType(), networkInfo.getSubtype());
    }

    /**
     * Only Wi-Fi and the listed 3G/4G mobile subtypes count as fast. Any mobile subtype not
     * listed, such as NETWORK_TYPE_NR, falls to default and is treated as slow.
     */
    private static boolean isFastNetworkType(int networkType, int networkSubType) {
        // for a full list of network types, please refer to ConnectivityManager
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (networkSubType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:  // 4G
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 4G
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 3G
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // 3G
                        return true;

                    case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 2G
                    case TelephonyManager.NETWORK_TYPE_IDEN: // 2G
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
                    default:
                        return false;
                }

            case ConnectivityManager.TYPE_WIFI:
                return true;

            // These types, including Ethernet and VPN, reach the final return false just as
            // unknown types do.
            case ConnectivityManager.TYPE_DUMMY:
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_VPN:
            case ConnectivityManager.TYPE_ETHERNET:
                break;

        }
        return false;
    }
}
