// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
package com.taltator.addapptr;

public enum NonIABConsent {
    OBTAINED,
    WITHHELD,
    UNKNOWN
}
