// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The user's consent as the SDK is given it.
package com.taltator.addapptr;

public interface Consent {
}
