/*
 * Hosts a full-list fragment under a toolbar, built from the launching intent's format and
 * provider extras. The fragment is added only on a fresh start, because after recreation the
 * fragment manager restores the existing one.
 */
package elleria.section.vod.ui.vodfulllist

import android.os.Bundle
import com.batch.android.R
import unnamed.DeepLinkInfo
import unnamed.ToolbarActivity
import unnamed.VodFullListFragment

class VodFullListActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131623938)

        setToolbar(findToolbar(R.id.toolbar))

        if (savedInstanceState == null) {
            val formatId = intent.getIntExtra("format_id", 0)
            val formatName = intent.getStringExtra("format_name") ?: ""
            val deeplinkInfo: DeepLinkInfo? = intent.getParcelableExtra("extra_vod_provider")
            // The intent must carry extra_vod_provider, or the not-null assertion throws here.
            val fragment = VodFullListFragment.newInstance(formatId, formatName, deeplinkInfo!!)
            supportFragmentManager.beginTransaction()
                    .add(R.id.content, fragment, "content")
                    .commit()
        }
    }
}
