// Stand-in for the AdinCube ad SDK, which no registry serves: never delivers an ad.
// A native ad's AdChoices mark.
package com.adincube.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
