package elleria.ui.other.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import d.aa;
import d.u;

import elleria.App;
import elleria.library.api.ApiCaller;
import elleria.library.api.ApiResponse2;
import elleria.library.model.gson.AdvertisingIdsHolder;
import elleria.library.utils.ProviderCacheEditor;
import elleria.library.utils.ProviderCacheHolder;

/**
 * IntentService that will update quietly the advertising ids
 */
public class IntentServiceUpdateAdvertisingIds extends IntentService {

    /**
     * This holds the advertising ids JSON array text, despite the key name.
     */
    private static final String EXTRA_CUSTOM_GUIDE = "extra_custom_guide";
    private static final String EXTRA_ATTEMP = "extra_attemp";

    /**
     * Boolean to know if an update process is running
     */
    static boolean updateInProgress = false;

    public IntentServiceUpdateAdvertisingIds() {
        super("IntentServiceUpdateAdvertisingIds");
    }

    /**
     * Utility to start the update process (will do nothing if an update process is already running)
     *
     * @param pContext      context
     * @param pCustomGuide  JSON array of the advertising ids
     * @param pAttemptCount attempt number, used to limit retries
     */
    public static void start(Context pContext, String pCustomGuide, int pAttemptCount) {
        // A call made while an update runs is dropped, and its ids are not queued.
        if (!updateInProgress) {
            updateInProgress = true;

            Intent lIntent = new Intent(pContext, IntentServiceUpdateAdvertisingIds.class);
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
            // The input must be JSON array text, e.g. "[...]"; anything else throws here, before
            // the request is sent.
            lObNewChannels.add("advertising_ids", new JsonParser().parse(lCustomGuide).getAsJsonArray());
            final aa lBody = aa.a(
                    u.a("application/json; charset=utf-8"),
                    lObNewChannels.toString());
            final ApiResponse2 lResult = ApiCaller.execute(((App) getApplication()).getApiService()
                    .putSettings(
                            ApiCaller.getAuthorization(lSessionInfo, false), lBody));

            // The local copy is refreshed on isValid, while the retry below depends on success
            // alone.
            if (lResult.isValid()) {
                // backup update ids
                AdvertisingIdsHolder lAdvertisingIdsHolder = ProviderCacheHolder.getAdvertisingIds();
                // Without a holder, the server is updated but nothing local is refreshed.
                if (lAdvertisingIdsHolder != null) {
                    lAdvertisingIdsHolder.update((android.support.v4.h.a_2) lResult.data);
                }
            }

            // Cleared before the retry, otherwise start would ignore it.
            updateInProgress = false;
            // Same limit as the guide sync: at most 5 requests when started at attempt 1.
            if (!lResult.success && lAttemptCount < 5) {
                // retry with the same input
                start(this.getApplicationContext(), lCustomGuide, lAttemptCount + 1);
            }

        } else {
            updateInProgress = false;
        }
    }
}
