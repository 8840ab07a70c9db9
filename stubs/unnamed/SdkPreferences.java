// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: its settings and
// state, in its own shared preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferences {

    public static final String NAME = "adotmob_sdk";

    public final Context context;

    public SdkPreferences(Context context) {
        this.context = context;
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor editor() {
        return preferences().edit();
    }
}
