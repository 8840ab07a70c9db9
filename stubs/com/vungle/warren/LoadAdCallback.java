// Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
