// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
package com.taltator.addapptr;

public enum PlacementSize {
    Banner320x53, Banner768x90, Banner300x250, Banner468x60, MultiSizeBanner, Fullscreen, Native
}
