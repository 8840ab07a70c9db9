/*
 * Hosts ChannelSearchFragment and passes it the "disabled_ids" long array extra. The !! throws if
 * that extra is missing, and the fragment is added only on first creation.
 */
package elleria.section.custom_guide.v2.ui.search

import android.os.Bundle
import elleria.R
import unnamed.BaseActivity2
import unnamed.ChannelSearchFragment

class CustomGuideChannelSearchActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple)
        if (savedInstanceState == null) {
            replaceFragment(ChannelSearchFragment.newInstance(intent?.getLongArrayExtra("disabled_ids")!!), false, true)

        }
    }
}
