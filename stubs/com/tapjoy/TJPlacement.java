// Stand-in for the Tapjoy SDK (com.tapjoy), which no registry serves: a placement, never with content.
package com.tapjoy;

public class TJPlacement {

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
