// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The network and key of one ad of a placement's rules.
package com.taltator.addapptr.ad;

import com.taltator.addapptr.AdNetwork;

public class AdConfig {

    private final AdNetwork network;

    public AdConfig(AdNetwork network) {
        this.network = network;
    }

    public AdNetwork getNetwork() {
        return network;
    }
}
