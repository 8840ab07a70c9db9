package elleria.ui.account.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorveria.R;

import unnamed.BaseFragmentActivity;
import unnamed.LoginFragment;
import unnamed.NavigationHelper;
import unnamed.mc;
import unnamed.ub;
import unnamed.xb;

public class ActivityLogin extends BaseFragmentActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the fragment in R.id.content so LoginFragment receives results of
        // screens it started.
        xb fragment = getFragmentManagerCompat().a(R.id.content);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131623938);

        // Only on first creation; a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            if (NavigationHelper.getSession(this).isLoggedIn()) {
                // User is already logged in, open the account screen
                if (getCallingActivity() == null) {
                    // A caller waiting for a result gets control back directly, so the account
                    // screen opens only for plain starts.
                    Intent intent = new Intent(this, ActivityAccount.class);
                    startActivity(intent);
                }
                // Closes in both cases, since a logged-in user has nothing to do here.
                finish();
            } else {
                mc transaction = getFragmentManagerCompat().a();
                LoginFragment f = new LoginFragment();
                ub record = (ub) transaction;
                record.a(R.id.content, f, null);
                record.a();
            }
        }
    }
}
