/*
 * Hosts the full programs list on the leanback UI by inflating its layout, and sends the search
 * key to the leanback search screen.
 */
package elleria.leanback.ui.activity;

import android.os.Bundle;

import fr.playsoft.elleria.R;

import elleria.leanback.core.LeanbackNavigator;
import elleria.leanback.core.base.LeanbackActivity;

public class ActivityLBProgramsFullList extends LeanbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lb_a_programs_full_list);
    }

    @Override
    public boolean onSearchRequested() {
        LeanbackNavigator.openSearch(this);
        // Returning true marks the search request as handled.
        return true;
    }
}
