// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A network's native ad.
package com.taltator.addapptr.ad;

import android.view.View;

public abstract class NativeAd extends Ad {

    public abstract boolean isReady();

    public abstract boolean isExpired();

    public abstract View getBrandingLogo();
}
