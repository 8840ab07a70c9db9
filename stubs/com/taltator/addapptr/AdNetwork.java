// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
package com.taltator.addapptr;

public enum AdNetwork {
    ADMOB, DFP, ADX, APPNEXUS, CRITEO, FACEBOOK, INMOBI, MOPUB, OGURY, RUBICON, SMAATO, SMARTAD, TAPJOY, VUNGLE, ADINCUBE, LOOPME
}
