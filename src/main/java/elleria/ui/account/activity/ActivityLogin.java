/*
 * Login host that, on first creation, either leaves at once for an already logged-in session or
 * adds a LoginFragment into R.id.content. Activity results are passed on to the fragment in that
 * container.
 */
package elleria.ui.account.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorveria.R;

import unnamed.BaseFragmentActivity;
import unnamed.LoginFragment;
import unnamed.NavigationHelper;

public class ActivityLogin extends BaseFragmentActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the login fragment receives results of activities launched through this
        // activity.
        Fragment fragment = getFragmentManagerCompat().findFragmentById(R.id.content);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131623938);

        // On recreation the fragment manager restores the fragment and the session check is not
        // repeated.
        if (savedInstanceState == null) {
            // A caller that used startActivityForResult (getCallingActivity non-null) just gets
            // this activity finished back. Other launches are first redirected to ActivityAccount.
            if (NavigationHelper.getSession(this).isLoggedIn()) {
                // User is already logged in, open the account screen
                if (getCallingActivity() == null) {
                    Intent intent = new Intent(this, ActivityAccount.class);
                    startActivity(intent);
                }
                finish();
            } else {
                FragmentTransaction transaction = getFragmentManagerCompat().beginTransaction();
                LoginFragment f = new LoginFragment();
                FragmentTransaction record = transaction;
                record.add(R.id.content, f, null);
                record.commit();
            }
        }
    }
}
