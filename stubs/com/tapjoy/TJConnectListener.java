// Stand-in for the Tapjoy SDK (com.tapjoy), which no registry serves.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
