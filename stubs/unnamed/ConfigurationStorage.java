// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: the configuration the
// SDK fetched, kept with its other settings (SdkPreferences).
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationStorage {

    public final Context context;

    public ConfigurationStorage(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(SdkPreferences.NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    public void saveConfiguration(String configuration) {
        getEditor().putString("CONFIGURATION", configuration).apply();
    }
}
