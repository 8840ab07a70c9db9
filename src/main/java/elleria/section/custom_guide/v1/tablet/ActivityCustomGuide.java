/*
 * Tablet activity that hosts a ChannelFilterFragment and passes it the launching intent's extras.
 * It reports RESULT_CANCELED unless a later call sets another result. Back and toolbar home both
 * check isBackBlocked, which returns false here, so both go through to the default handling.
 */
package elleria.section.custom_guide.v1.tablet;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.batch.android.R;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.ChannelFilterFragment;

public class ActivityCustomGuide extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Back activée.
        if (!this.isBackBlocked()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so that leaving the screen without an explicit result reports a
        // cancel.
        setResult(RESULT_CANCELED);
        setContentView(2131623938);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            final Fragment fragment = new ChannelFilterFragment();
            this.addFragment(fragment, false, true);
            fragment.setArguments(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, "content").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.Companion.sendEvent(this, 2131952371);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            if (this.isBackBlocked()) {
                // Returning false leaves the home press unhandled, so the activity is not left.
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Return si la back doit etre blockée.
     */
    private boolean isBackBlocked() {
        return false;
    }
}
