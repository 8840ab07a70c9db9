// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The keywords and content URL that an ad request carries.
package com.taltator.addapptr.module;

public class TargetingInformation {
}
