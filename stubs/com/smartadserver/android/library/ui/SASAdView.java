// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves: its ad view (j: the ad closed).
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class SASAdView extends FrameLayout {

    public SASAdView(Context context) {
        super(context);
    }

    public void j() {
        setVisibility(GONE);
    }
}
