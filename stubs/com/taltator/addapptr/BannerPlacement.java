// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A banner placement: each request completes on the main thread with a plain placeholder banner (a grey
// "Publicité" box of the first requested size, 320x53 by default), or with an error when AATKit was
// not initialised or every ad network is disabled.
package com.taltator.addapptr;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerPlacement {

    private final Handler handler = new Handler(Looper.getMainLooper());

    BannerPlacement(String name) {
    }

    public void requestAd(BannerRequest request, BannerRequestCompletionListener listener) {
        handler.post(() -> {
            if (request.cancelled) {
                return;
            }
            Context context = AATKit.getApplication();
            if (context == null) {
                listener.onRequestCompleted(null, new BannerRequestError("AATKit is not initialised"));
            } else if (!AATKit.hasEnabledNetwork()) {
                listener.onRequestCompleted(null, new BannerRequestError("no ad network enabled"));
            } else {
                listener.onRequestCompleted(placeholder(context, request), null);
            }
        });
    }

    public void cancel(BannerRequest request) {
        request.cancelled = true;
    }

    private BannerPlacementLayout placeholder(Context context, BannerRequest request) {
        BannerSize size = request.getBannerSizes() == null || request.getBannerSizes().isEmpty()
                ? BannerSize.Banner320x53 : request.getBannerSizes().iterator().next();
        float density = context.getResources().getDisplayMetrics().density;
        BannerPlacementLayout layout = new BannerPlacementLayout(context);
        TextView label = new TextView(context);
        label.setText("Publicité");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        layout.addView(label, new FrameLayout.LayoutParams((int) (size.getWidth() * density),
                (int) (size.getHeight() * density), Gravity.CENTER));
        return layout;
    }
}
