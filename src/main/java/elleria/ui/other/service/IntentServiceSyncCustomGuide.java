package elleria.ui.other.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import d.aa;
import d.u;

import elleria.App;
import elleria.library.api.ApiCaller;
import elleria.library.api.ApiResponse2;
import elleria.library.utils.ProviderCacheEditor;
import elleria.library.utils.ProviderCacheHolder;

/**
 * IntentService that will send quietly the custom guide channels to the account server
 */
public class IntentServiceSyncCustomGuide extends IntentService {

    private static final String EXTRA_CUSTOM_GUIDE = "extra_custom_guide";
    private static final String EXTRA_ATTEMP = "extra_attemp";

    /**
     * Boolean to know if a sync process is running
     */
    static boolean syncInProgress = false;

    public IntentServiceSyncCustomGuide() {
        super("IntentServiceSyncCustomGuide");
    }

    /**
     * Utility to start the sync process (will do nothing if a sync process is already running)
     *
     * @param pContext      context
     * @param pCustomGuide  custom guide channels content
     * @param pAttemptCount attempt number, used to limit retries
     */
    public static void start(Context pContext, String pCustomGuide, int pAttemptCount) {
        // A call made while a sync runs is dropped, and its guide content is not queued.
        if (!syncInProgress) {
            syncInProgress = true;

            Intent lIntent = new Intent(pContext, IntentServiceSyncCustomGuide.class);
            lIntent.putExtra(EXTRA_CUSTOM_GUIDE, pCustomGuide);
            lIntent.putExtra(EXTRA_ATTEMP, pAttemptCount);
            pContext.startService(lIntent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent pIntent) {
        if (pIntent != null) {
            final ProviderCacheEditor.SessionInfo lSessionInfo = ProviderCacheHolder.getSessionInfo(this.getApplicationContext());
            // prepare data
            String lCustomGuide = pIntent.getStringExtra(EXTRA_CUSTOM_GUIDE);
            int lAttemptCount = pIntent.getIntExtra(EXTRA_ATTEMP, 1);

            // prepare request
            final JsonObject lObNewChannels = new JsonObject();
            // The guide is sent as a plain string property, not parsed into JSON.
            lObNewChannels.addProperty("channels", lCustomGuide);
            final aa lBody = aa.a(
                    u.a("application/json; charset=utf-8"),
                    lObNewChannels.toString());
            final ApiResponse2 lResult = ApiCaller.execute(((App) getApplication()).getApiService()
                    .putCustomGuide(
                            ApiCaller.getAuthorization(lSessionInfo, false), lBody));
            // Cleared before the retry, otherwise start would ignore it.
            syncInProgress = false;

            // Starting from 1, at most 5 requests: attempts 1 to 4 can retry, and attempt 5 stops.
            if (!lResult.success && lAttemptCount < 5) {
                // retry with the same input
                start(this.getApplicationContext(), lCustomGuide, lAttemptCount + 1);
            }

        } else {
            // A null intent must still release the flag, or later syncs are blocked.
            syncInProgress = false;
        }
    }
}
