/*
 * Reacts to broadcasts whose extra_url_action names a step of a token exchange, and starts the
 * next service. For action_get it asks IntentServiceGoogleNowRequest to revoke or add. After a
 * successful revoke, or a successful check that needs a refresh, it starts
 * IntentServiceGetGoogleNowToken. action_add is only logged in debug builds, and unknown actions
 * do nothing.
 */
package elleria.ui.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import elleria.AppConfig;
import elleria.library.util.GoogleNowLogger;
import elleria.ui.other.service.IntentServiceGetGoogleNowToken;
import elleria.ui.other.service.IntentServiceGoogleNowRequest;

public class ReceiverGoogleNowRequest extends BroadcastReceiver {

    /**
     * Log lines share GoogleNowLogger's simple class name as their tag.
     */
    private static final String TAG = GoogleNowLogger.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getStringExtra("extra_url_action");

        if (AppConfig.isDebug()) {
            Log.d(TAG, "ReceiverGoogleNowRequest onReceive: action = " + action);
        }

        switch (action) {
            case "action_get": {
                String authCode = intent.getStringExtra("extra_auth_code");
                String accessToken = intent.getStringExtra("extra_revoketoken");
                if (AppConfig.isDebug()) {
                    Log.d(TAG, "EXTRA_ACTION_GET hasAuthCode: " + (authCode != null)
                            + ", hasAccessToken:" + (accessToken != null));
                }

                // A token under extra_revoketoken takes priority: if both it and an auth code are
                // present, only the revoke request is sent. With neither, nothing starts.
                if (accessToken != null) {
                    // request revoke authorization
                    Intent iService = new Intent(context, IntentServiceGoogleNowRequest.class);
                    iService.putExtra("extra_url_action", "action_revoke");
                    iService.putExtra("extra_revoketoken", accessToken);
                    context.startService(iService);
                } else if (authCode != null) {
                    // request authorization
                    Intent iService = new Intent(context, IntentServiceGoogleNowRequest.class);
                    iService.putExtra("extra_url_action", "action_add");
                    iService.putExtra("extra_auth_code", authCode);
                    context.startService(iService);
                }

                break;
            }
            case "action_revoke": {
                // A missing extra_request_success reads as false, so no new token is requested.
                boolean responseSuccess = intent.getBooleanExtra("extra_request_success", false);
                if (AppConfig.isDebug()) {
                    Log.d(TAG, "EXTRA_ACTION_REVOKE responseSuccess: " + responseSuccess);
                }

                if (responseSuccess) {
                    requestGoogleNowToken(context);
                }

                break;
            }
            case "action_add": {
                if (AppConfig.isDebug()) {
                    // The result is read only for logging, and nothing else happens for this
                    // action.
                    boolean responseSuccess = intent.getBooleanExtra("extra_request_success", false);
                    Log.d(TAG, "EXTRA_ACTION_ADD success:" + responseSuccess);
                }

                break;
            }
            case "action_check": {
                boolean responseSuccess = intent.getBooleanExtra("extra_request_success", false);
                boolean tokenNeedRefresh = intent.getBooleanExtra("extra_request_data", false);
                if (AppConfig.isDebug()) {
                    Log.d(TAG, "EXTRA_ACTION_CHECK responseSuccess: " + responseSuccess + ", tokenNeedRefresh:" + tokenNeedRefresh);
                }


                // Both flags must be true. A failed check, or a successful one that reports no
                // refresh, leaves the token as it is.
                if (responseSuccess && tokenNeedRefresh) {
                    // the token needs a refresh, request a new one
                    requestGoogleNowToken(context);
                }

                break;
            }
        }
    }

    // request google now access token
    private static void requestGoogleNowToken(Context context) {
        Intent intent = new Intent(context, IntentServiceGetGoogleNowToken.class);
        context.startService(intent);
    }

}
