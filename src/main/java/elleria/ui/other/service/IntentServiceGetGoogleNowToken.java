/*
 * Obtains a value from c_2.a using the server client id string resource and sends it in the
 * googlenow broadcast under extra_auth_code, tagged with action "action_get". A c_2.b_2 failure
 * puts its field a under extra_revoketoken instead, while the other caught failures are only
 * logged. The broadcast goes out in every case from the finally block, limited to this app's
 * package.
 */
package elleria.ui.other.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.a.c_2;

import fr.playsoft.elleria.R;

import java.io.IOException;

import elleria.library.utils.GoogleNowLogger;

/**
 * IntentService to get the Google Now auth code and broadcast it
 */
public class IntentServiceGetGoogleNowToken extends IntentService {
    /**
     * Log tag is GoogleNowLogger's simple name, so these logs share that class's tag.
     */
    public static final String TAG = GoogleNowLogger.class.getSimpleName();

    public IntentServiceGetGoogleNowToken() {
        super("IntentServiceGetGoogleNowToken");
    }

    @Override
    protected void onHandleIntent(Intent pIntent) {
        // prepare broadcast intent
        Intent lBroadcastIntent = new Intent("fr.playsoft.elleria.googlenow.BROADCAST");
        lBroadcastIntent.putExtra("extra_url_action", "action_get");

        // get google auth code
        try {
            lBroadcastIntent.putExtra("extra_auth_code", c_2.a(this, getString(R.string.googlenow_server_clientid)));
        } catch (c_2.b_2 pE) {
            lBroadcastIntent.putExtra("extra_revoketoken", pE.a);
        } catch (IOException pE) {
            Log.i(TAG, Log.getStackTraceString(pE));
        } catch (c_2.c_3 pE) {
            Log.i(TAG, Log.getStackTraceString(pE));
        } catch (c_2.a_2 pE) {
            Log.i(TAG, Log.getStackTraceString(pE));
        } catch (c_2.d_2 pE) {
            Log.i(TAG, Log.getStackTraceString(pE));
        } finally {
            // notify
            lBroadcastIntent.setPackage(this.getPackageName());
            sendBroadcast(lBroadcastIntent);
        }
    }
}
