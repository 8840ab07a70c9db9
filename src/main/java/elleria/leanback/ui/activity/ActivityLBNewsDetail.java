package elleria.leanback.ui.activity;

import android.os.Bundle;

import fr.playsoft.elleria.R;

import unnamed.BaseActivity;

/**
 * This screen is defined wholly by its layout; no state is kept here.
 */
public class ActivityLBNewsDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lb_a_newsdetaill);
    }
}
