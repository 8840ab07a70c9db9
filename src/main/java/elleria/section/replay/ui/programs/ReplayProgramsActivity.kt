/*
 * Chooses which replay fragment to show from the launch intent: a nonzero theme id with a nonempty
 * theme label adds a channels fragment. Failing that, a nonzero channel id with a nonempty channel
 * label adds a tabs fragment. Otherwise the activity closes.
 */
package elleria.section.replay.ui.programs

import android.os.Bundle

import com.batch.android.R

import unnamed.BaseActivity
import unnamed.ReplayChannelsFragment
import unnamed.ReplayTabsFragment

class ReplayProgramsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layout resource of this screen
        setContentView(2131623938)

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores the one already tagged "content", and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            when {
                // takeIf turns an id of 0 into null, so the label check is skipped and null ==
                // true is false, sending control to the next branch.
                intent.getIntExtra("extra_theme_id", 0).takeIf { it != 0 }
                        ?.let { intent.getStringExtra("extra_theme_label").orEmpty().isNotEmpty() } == true -> {
                    supportFragmentManager
                            .beginTransaction()
                            .add(R.id.content,
                                    ReplayChannelsFragment.newInstance(intent.getIntExtra("extra_theme_id", 0), intent.getStringExtra("extra_theme_label").orEmpty()),
                                    "content")
                            .commit()
                }
                // This is reached only when the theme pair fails, so theme extras win when both
                // pairs are present.
                intent.getIntExtra("extra_channel_id", 0).takeIf { it != 0 }
                        ?.let { intent.getStringExtra("extra_channel_label").orEmpty().isNotEmpty() } == true -> {
                    supportFragmentManager
                            .beginTransaction()
                            .add(R.id.content,
                                    ReplayTabsFragment.newInstance(intent.getIntExtra("extra_channel_id", 0), intent.getStringExtra("extra_channel_label").orEmpty()),
                                    "content")
                            .commit()
                }
                else -> {
                    finish()
                }
            }
        }
    }
}
