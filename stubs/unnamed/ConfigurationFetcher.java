// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves. The SDK's configuration
// server is not reached: the listener hears an empty configuration, "{}", on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ConfigurationFetcher {

    private final ResultListener listener;

    public ConfigurationFetcher(ResultListener listener, ConfigurationRequest request) {
        this.listener = listener;
    }

    public void execute(String url) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult("{}"));
    }
}
