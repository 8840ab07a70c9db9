/*
 * Static entry points. createAd builds a StreamingTagImpl from its arguments in the same order and
 * returns it as an AdController. The two toggles forward to SdkSettings and Logger2.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class SdkFacade {
    static {
        new ConcurrentHashMap<>();
    }

    public static AdController createAd(String sessionScergId, String playPrerollScide, int placeType,
                                        String positionType, int posY, AdController.LoadMode pbAdsTemplateToShowshown,
                                        AdController.PositionSource2 scpaceSlot, AdController.PositionSource posLevel,
                                        AdController.StreamingSettings posType) {
        return new StreamingTagImpl(sessionScergId, playPrerollScide, placeType, positionType, posY, pbAdsTemplateToShowshown, scpaceSlot, posLevel, posType);
    }

    public static void setTrackingEnabled(Context context, boolean value) {
        SdkSettings.setTrackingEnabled(context, value);
    }

    public static void setLoggingEnabled(boolean flag) {
        Logger2.setEnabled(flag);
    }
}
