/*
 * Re-stores the Singlespot consent flag from the saved consent string when the saved SDK version
 * is 2.0.x with patch 16 or lower. For example "2.0.9" migrates, while "2.1.3" does not.
 */
package com.lorveria;

import android.content.Context;

public class SPTMigration {

    public static void migrationFrom2016(Context context){
        String version = SPTSharedPrefHelper.retrieveString("SPT_SDK_VERSION", context);

        String[] parts = version.split("\\.");

        if (parts[0].equals("2") && parts[1].equals("0")){
            if (Integer.valueOf(parts[2]) <= 16){

                boolean isSinglespotAccept = SPTCmpStorage.isConsentGivenForSingleSpotInConsentString(context);
                SPTCmpStorage.setSinglespotConsent(context, isSinglespotAccept);
            }
        }

    }
}
