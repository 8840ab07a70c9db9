/*
 * Activity that only sets the lost-password layout and configures its toolbar through the
 * inherited setupToolbar.
 */
package elleria.ui.account.activity;

import android.os.Bundle;

import unnamed.BaseFragmentActivity;

public class ActivityPasswordLost extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131623950);

        setupToolbar(2131951732, true);
    }
}
