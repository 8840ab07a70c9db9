/*
 * Parses a colon-separated ad unit string and starts the Ogury SDK at most once, with the asset
 * key found in that string.
 */
package com.taltator.addapptr.ad.networkhelpers;

import android.app.Application;

import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

public class OguryHelper {

    private static String adIdInUse;

    /**
     * Split examples: "x:KEY:UNIT" gives key KEY and unit UNIT with the first token ignored,
     * "KEY:UNIT" gives both, and "KEY" gives key KEY and a null unit. Tokens past the third are
     * ignored.
     */
    public synchronized static String initAndExtractAdUnitId(Application application, String adUnit) {
        String[] tokens = adUnit.split(":");
        final String oguryAssetKey;
        final String oguryAdUnitId;
        if (tokens.length >= 3) {
            oguryAssetKey = tokens[1];
            oguryAdUnitId = tokens[2];
        } else if (tokens.length >= 2) {
            oguryAssetKey = tokens[0];
            oguryAdUnitId = tokens[1];
        } else {
            oguryAssetKey = tokens[0];
            oguryAdUnitId = null;
        }
        initOgurySDK(application, oguryAssetKey);
        return oguryAdUnitId;
    }

    public synchronized static void initOgurySDK(Application application, String assetKey) {
        try {
            // The first key wins: the same key again does nothing, and a different key throws.
            // adIdInUse is set before Ogury.start, so if start fails, later calls with that key
            // still skip starting.
            if (adIdInUse != null && !adIdInUse.equals(assetKey)) {
                throw new Exception("Ogury already initialized with different asset key.");
            } else if (adIdInUse == null) {
                adIdInUse = assetKey;
                final OguryConfiguration oguryConfiguration = new OguryConfiguration.Builder(application, assetKey).build();
                Ogury.start(oguryConfiguration);
            }
        } catch (Throwable t) {
            throw sneakyRethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
