// Stand-in for the AdinCube ad SDK, which no registry serves: never delivers an ad.
// A banner's view: it stays empty.
package com.adincube.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public void load() {
    }

    public void destroy() {
    }
}
