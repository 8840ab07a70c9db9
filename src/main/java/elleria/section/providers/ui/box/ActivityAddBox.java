/*
 * Hosts the flow for adding a box: onCreate picks a layout from the current connectivity and
 * starts on the provider list, and choosing a provider there leads to showProviderDetail, which
 * pushes that provider's detail fragment on top.
 */
package elleria.section.providers.ui.box;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.k.basemanager.R;

import unnamed.BaseActivity;
import elleria.section.providers.library.model.gson.ProviderInfo;
import unnamed.ConnectivityUtils;
import unnamed.ProviderDetailFragment;
import unnamed.ProviderListFragment;

/**
 * Section providers
 * Allow user to setting boxes list (remote functionality)
 */
public class ActivityAddBox extends BaseActivity {

    public void showProviderDetail(ProviderInfo item) {
        showFragment(ProviderDetailFragment.newInstance(item), true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result defaults to cancelled, so a caller that leaves before a box is added sees no
        // change.
        setResult(Activity.RESULT_CANCELED);
        if (ConnectivityUtils.isConnected(this)) {
            setContentView(2131623939);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        } else {
            setContentView(2131623938);
        }
        // Only on first creation; with a saved state the fragments are already restored, and
        // adding the list again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(ProviderListFragment.newInstance(), true, true);
        }
        setPageAnalytics(2131951773, true);
    }
}
