// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves.
package com.smartadserver.android.library.rewarded;

import android.content.Context;

import com.smartadserver.android.library.SASInterstitialView;

public class SASRewardedInterstitialView extends SASInterstitialView {

    public SASRewardedInterstitialView(Context context) {
        super(context);
    }
}
