/*
 * Opens the edit screen for the single box passed in the launching intent under "extra_box", using
 * the toolbar layout only when a network connection is available.
 */
package elleria.section.providers.ui.box;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.k.basemanager.R;

import unnamed.BaseActivity;
import unnamed.Box;
import unnamed.BoxEditFragment;
import unnamed.ConnectivityUtils;

/**
 * Section providers
 * Allow user to setting boxes list (remote functionality)
 */
public class ActivityModifyBox extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConnectivityUtils.isConnected(this)) {
            setContentView(2131623939);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        } else {
            setContentView(2131623938);
        }
        if (savedInstanceState == null) {
            // The box is read only on first creation; on recreation the edit fragment comes back
            // from the saved state with its own arguments.
            final Box box = getIntent().getParcelableExtra("extra_box");
            showFragment(BoxEditFragment.newInstance(box), true, true);
        }
    }
}
