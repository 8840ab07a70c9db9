/*
 * Shows the preference editor fragment from PreferenceFragments.FACTORY, filled with the intent's
 * extras. On tablets the window is narrowed to a fixed width with wrapped height. The fragment is
 * added only on first creation, so a restore keeps the existing one.
 */
package elleria.ui.account.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.batch.android.R;

import unnamed.BaseActivity;
import unnamed.ConnectivityUtils;
import unnamed.PreferenceFragments;

public class ActivityModifyPreference  extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131623938);
        if(ConnectivityUtils.isTablet(this)){
            // Only the width is fixed, from a dimension resource; WRAP_CONTENT lets the height
            // follow the fragment's content.
            getWindow().setLayout(getResources().getDimensionPixelSize(2131165184), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (savedInstanceState == null) {
            final Fragment fragment = PreferenceFragments.FACTORY.create();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment, "content")
                    .commit();
        }
    }

}
