// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves.
package unnamed;

import android.util.Log;

public final class ConfigurationLogger {

    private ConfigurationLogger() {
    }

    public static void log(String result) {
        Log.d("Adotmob", "configuration: " + result);
    }
}
