// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
package com.taltator.addapptr.module;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    public static int convertDpToPixel(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
