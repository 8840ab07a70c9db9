// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// What a VAST request asks for.
package com.taltator.addapptr;

public class VASTRequestParameters {
    public int VASTVersion = 2;
}
