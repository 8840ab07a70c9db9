package elleria.section.providers.library.api;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import d.aa;
import d.u;

import elleria.App;
import elleria.library.api.ApiCaller;
import elleria.library.api.ApiResponse;
import elleria.library.model.gson.AdvertisingIdsHolder;
import elleria.library.utils.ProviderCacheEditor;
import elleria.library.utils.ProviderCacheHolder;
import elleria.section.providers.library.model.gson.ProviderInfo;

/**
 * Helper class for putting a provider on the user settings.
 */
public class IntentServicePutProvider extends IntentService {

    /**
     * Set when a put is started and cleared after its request returns. While it is set, further
     * startPut calls are dropped.
     */
    static boolean inFlight = false;

    /**
     * Starts this service with the given parameters, unless a put is already in flight.
     */
    public static void startPut(Context context, ProviderInfo providerInfo, int attempt) {
        if (!inFlight) {
            inFlight = true;
            Intent intent = new Intent(context, IntentServicePutProvider.class);
            intent.putExtra("extra_provider_infos", providerInfo);
            intent.putExtra("extra_attemp", attempt);
            context.startService(intent);
        }
    }

    public IntentServicePutProvider() {
        super("IntentServicePutProvider");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            ProviderCacheEditor.SessionInfo session = ProviderCacheHolder.getSession(getApplicationContext());
            ProviderInfo providerInfo = intent.getParcelableExtra("extra_provider_infos");
            // Defaults to 1 when the extra is absent.
            int attempt = intent.getIntExtra("extra_attemp", 1);

            JsonObject settings = new JsonObject();
            // The body is sent as JSON, e.g. providerId 12 gives {"provider":12}.
            settings.addProperty("provider", Integer.valueOf(providerInfo.providerId));
            aa body = aa.a(u.a("application/json; charset=utf-8"), settings.toString());
            ApiResponse response = ApiCaller.execute(((App)getApplication()).getApi().putSettings(
                    ApiCaller.buildParams(session, false),
                    body
            ));
            if (response.isSuccessful()) {
                // Store the settings returned by the server
                AdvertisingIdsHolder advertisingIdsHolder = ProviderCacheHolder.getAdvertisingIds();
                if (advertisingIdsHolder!=null) {
                    advertisingIdsHolder.setData((android.support.v4.h.a_2) response.data);
                }
            }
            // Cleared before the next attempt, otherwise startPut below would be blocked by it.
            inFlight = false;
            // Each non-fatal response starts the next attempt until attempt reaches 5. Starting
            // from 1, this allows at most five requests per chain.
            if (!response.fatal && attempt<5) {
                startPut(getApplicationContext(), providerInfo, attempt+1);
            }
        }
    }
}
