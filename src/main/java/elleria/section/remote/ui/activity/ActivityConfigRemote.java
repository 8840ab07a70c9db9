/*
 * Hosts the remote configuration screen by putting ConfigFragment, built from the launching
 * intent's extras, into the content container. The fragment is added only on first creation,
 * because after a restore the fragment manager already holds it.
 */
package elleria.section.remote.ui.activity;

import android.os.Bundle;

import com.batch.android.R;

import unnamed.BaseActivity;
import unnamed.ConfigFragment;

public class ActivityConfigRemote extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131623938);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, ConfigFragment.newInstance(getIntent().getExtras()), "content")
                    .commit();
        }

        setToolbarTitleRes(2131953073, true);

    }

}
