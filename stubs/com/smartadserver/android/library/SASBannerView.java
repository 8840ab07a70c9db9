// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves.
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    public SASBannerView(Context context) {
        super(context);
    }
}
