// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
package com.taltator.addapptr;

public class BannerConfiguration {


    public void setNumberOfWorkers(int numberOfWorkers) {
    }
}
