/*
 * Runs one googlenow request chosen by the intent's extra_url_action and reports the outcome by
 * broadcast. Nothing happens unless the cached session is logged in and an action is given.
 * "action_check" and "action_add" go through GoogleNowApi and return a result whose success flag
 * and data are copied into the broadcast. "action_revoke" calls Google's OAuth revoke endpoint
 * with the token extra directly. An unknown action returns without broadcasting.
 */
package elleria.ui.other.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

import elleria.AppConfig;
import elleria.library.api.V1.GoogleNowApi;
import elleria.library.model.GoogleNowRequestResult;
import elleria.library.utils.GoogleNowLogger;
import elleria.library.utils.ProviderCacheEditor;
import elleria.library.utils.ProviderCacheHolder;

import tv.zenbetix.library.network.HttpUtils;

/**
 * IntentService to do the Google Now check, add and revoke requests
 */
public class IntentServiceGoogleNowRequest extends IntentService {

    private static final String TAG = GoogleNowLogger.class.getSimpleName();

    public IntentServiceGoogleNowRequest() {
        super("IntentServiceGoogleNowRequest");
    }

    @Override
    protected void onHandleIntent(Intent pIntent) {
        // read params
        String lAction = pIntent.getStringExtra("extra_url_action");
        ProviderCacheEditor.SessionInfo session = ProviderCacheHolder.getSessionInfo(this);

        if (session.isLoggedIn() && lAction != null) {
            if (AppConfig.isDebug()) {
                Log.d(TAG, "IntentServiceGoogleNowRequest onHandleIntent: action = " + lAction);
            }

            GoogleNowRequestResult lResult = null;

            // prepare broadcast intent
            Intent lBroadcastIntent = new Intent("fr.playsoft.elleria.googlenow.BROADCAST");
            // The broadcast echoes the action so receivers can tell which request it answers.
            lBroadcastIntent.putExtra("extra_url_action", lAction);

            // do check, add or revoke action
            if ("action_check".equals(lAction)) {
                lResult = GoogleNowApi.check(this, session);
            } else if ("action_add".equals(lAction)) {
                String lUrlAuthCode = pIntent.getStringExtra("extra_auth_code");

                // The add request posts the extra_auth_code value as the form field authCode to
                // the base URL with the session appended.
                String lUrl = GoogleNowApi.appendSession(new StringBuilder(GoogleNowApi.getBaseUrl(this)), session).toString();
                String lParamToSend = "authCode=" + lUrlAuthCode;
                lResult = GoogleNowApi.post(this.getApplicationContext(), lUrl, lParamToSend);
            } else if ("action_revoke".equals(lAction)) {
                String lRevokeToken = pIntent.getStringExtra("extra_revoketoken");
                String lUrl = "https://accounts.google.com/o/oauth2/revoke?token=" + lRevokeToken;
                int lHttpCode = HttpUtils.getResponseCode(lUrl);
                // Only a 2xx status counts as success: 204 gives true, 302 or 404 give false.
                lBroadcastIntent.putExtra(
                        "extra_request_success",
                        (lHttpCode >= 200 && lHttpCode < 300));
            } else {
                // Unknown action
                return;
            }

            // treat result
            if (lResult != null) {
                // lResult stays null for revoke, and if check or post return null, no success or
                // data extras are added; data must be Serializable to fit in the intent.
                lBroadcastIntent.putExtra("extra_request_success", lResult.success);
                lBroadcastIntent.putExtra("extra_request_data", (Serializable) lResult.data);
            }

            // send result to receiver
            lBroadcastIntent.setPackage(this.getPackageName());
            // Restricting the broadcast to this package keeps it inside the app.
            sendBroadcast(lBroadcastIntent);
        }
    }
}
