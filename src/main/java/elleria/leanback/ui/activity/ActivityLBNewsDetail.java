/*
 * Shows the news detail screen on the leanback UI by inflating its layout, with no further logic
 * of its own.
 */
package elleria.leanback.ui.activity;

import android.os.Bundle;

import fr.playsoft.elleria.R;

import elleria.leanback.core.base.LeanbackActivity;

public class ActivityLBNewsDetail extends LeanbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lb_a_newsdetaill);
    }
}
