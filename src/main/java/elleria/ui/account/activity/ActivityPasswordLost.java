package elleria.ui.account.activity;

import android.os.Bundle;

import fr.playsoft.elleria.R;

import unnamed.BaseFragmentActivity;

/**
 * Hosts the password-lost layout below a toolbar.
 */
public class ActivityPasswordLost extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The numeric id (2131623950) is the search screen's layout in this build; this screen's own
        // layout holds the toolbar and the password-lost fragment.
        setContentView(R.layout.activity_password_lost);

        setupToolbar(2131951732, true);
    }
}
