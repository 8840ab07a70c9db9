/*
 * Screen for editing personal details: a fresh start shows a PersonalInfosFragment, and the home
 * button prepares the exit through NavigationHelper, then closes the screen with RESULT_CANCELED.
 */
package elleria.ui.account.activity;

import android.os.Bundle;
import android.view.MenuItem;

import unnamed.BaseFragmentActivity;
import unnamed.NavigationHelper;
import unnamed.PersonalInfosFragment;

public class ActivityModifyPersonalInfos extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131623938);

        // Only on first creation; a recreated activity has saved state and skips this, so no
        // second fragment is added.
        if (savedInstanceState == null) {
            PersonalInfosFragment personalInfoFragment = new PersonalInfosFragment();

            showFragment(personalInfoFragment, true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavigationHelper.prepareExit(this);
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        // Any other item is reported as unhandled instead of being passed to the superclass.
        return false;
    }


}
