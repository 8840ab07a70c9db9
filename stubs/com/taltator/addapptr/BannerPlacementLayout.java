// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The view of a delivered banner.
package com.taltator.addapptr;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {

    public BannerPlacementLayout(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
