/*
 * On leanback devices this hands off to LeanbackNavigator's intent and finishes. Otherwise it
 * reshapes the splash content: while the provider is not configured or ProviderCacheHolder is not
 * loaded, the url view gets the light Roboto font, and once both are ready the operator view is
 * shown in its place.
 */
package elleria.ui.other.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import fr.playsoft.elleria.R;

import tv.zenbetix.library.helper.FontHelper;
import tv.zenbetix.library.util.DeviceInfo;

import elleria.leanback.ui.LeanbackNavigator;
import elleria.library.util.ProviderCacheHolder;
import elleria.section.providers.library.ProviderSetup;

public class ActivitySplashScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // uiMode is read before super.onCreate runs, and both branches then call super.onCreate
        // first.
        if (uiMode == DeviceInfo.UiMode.Leanback) {
            super.onCreate(savedInstanceState);
            startActivity(LeanbackNavigator.createIntent(this));
            finish();
        } else {
            super.onCreate(savedInstanceState);
            Context context = getApplicationContext();

            // a little trick : reshape the content depending on the current provider
            View v = findViewById(R.id.url);
            if (v != null) {
                if (!ProviderSetup.isConfigured(context) || !ProviderCacheHolder.getInstance(context).isLoaded()) {
                    FontHelper.applyFont(context, v, getString(R.string.font_roboto_light));
                } else {
                    // v is reused for the operator view, so the url view is looked up again below
                    // to hide it.
                    v = findViewById(R.id.operator);
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.url).setVisibility(View.GONE);
                }
            }
        }
    }
}
