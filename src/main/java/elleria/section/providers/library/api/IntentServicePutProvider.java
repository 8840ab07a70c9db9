/*
 * Sends the user's chosen provider to the server's settings endpoint from a background
 * IntentService. On success it stores the returned settings, and it retries responses that are not
 * final. startPut is the entry point: a static inFlight flag allows only one request to be queued
 * at a time. onHandleIntent clears that flag once a response arrives, then calls startPut again
 * with the next attempt number while the response is not final and attempt is below 5.
 */
package elleria.section.providers.library.api;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import elleria.App;
import elleria.AppComponentKt;
import elleria.section.providers.library.model.gson.ProviderInfo;
import unnamed.API;
import unnamed.ApiResponse;
import unnamed.NavigationHelper;
import unnamed.User;
/**
 * Helper class for putting a provider on the user settings.
 */
public class IntentServicePutProvider extends IntentService {

    /**
     * Set by startPut and cleared by onHandleIntent; while it is true, further startPut calls are
     * dropped, not queued.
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
            User session = NavigationHelper.getSession(getApplicationContext());
            ProviderInfo providerInfo = intent.getParcelableExtra("extra_provider_infos");
            // Defaults to 1 when the extra is missing.
            int attempt = intent.getIntExtra("extra_attemp", 1);

            // The request body is a JSON object holding only the provider id, for example
            // {"provider":12} for providerId 12.
            JsonObject settings = new JsonObject();
            settings.addProperty("provider", Integer.valueOf(providerInfo.providerId));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), settings.toString());
            ApiResponse response = API.performRequest(getApplicationContext(), AppComponentKt.component((App) getApplication()).api().putSettings(
                    API.authParams(session, false),
                    body
            ));
            if (response.isSuccessful()) {
                // Store the settings returned by the server
                NavigationHelper.SettingsCache advertisingIdsHolder = NavigationHelper.getSettingsCache();
                if (advertisingIdsHolder!=null) {
                    // The response data is cast to a map and passed to the cache's put, and only
                    // when a cache exists.
                    advertisingIdsHolder.put((Map<String, ?>) response.data);
                }
            }
            // The flag must be cleared before the retry, because startPut ignores calls while it
            // is set and the retry would otherwise be lost.
            inFlight = false;
            // Starting from attempt 1, retries use attempts 2 to 5, so at most five requests are
            // made; attempt 5 fails the attempt<5 test and stops.
            if (!response.isFinal() && attempt<5) {
                startPut(getApplicationContext(), providerInfo, attempt+1);
            }
        }
    }
}
