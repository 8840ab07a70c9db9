/*
 * Leanback login host that adds a LeanbackLoginFragment into R.id.content on first creation. It
 * passes every activity result on to whatever fragment occupies that container.
 */
package elleria.leanback.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorveria.R;

import unnamed.BaseSupportActivity;
import unnamed.LeanbackLoginFragment;
import unnamed.mc;
import unnamed.ub;
import unnamed.xb;

/**
 * Leanback screen hosting the login fragment.
 */
public class ActivityLBLogin extends BaseSupportActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the fragment in the content container, so results of activities started through
        // this activity still reach the login fragment.
        xb fragment = getSupportFragmentManager().a(R.id.content);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131624205);
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            mc transaction = getSupportFragmentManager().a();
            LeanbackLoginFragment f = new LeanbackLoginFragment();
            ub record = (ub) transaction;
            record.a(R.id.content, f, null);
            record.a();
        }
    }
    
}
