// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The data of a VAST ad (the stand-in never delivers one).
package com.taltator.addapptr.ad;

public class VASTAdData {
}
