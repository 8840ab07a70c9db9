/*
 * Screen that shows a full list of VOD items for one format by hosting VodFullListFragment, built
 * from the launching intent's format id, name and provider.
 */
package elleria.section.vod.ui.formats

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.lorveria.R
import unnamed.VodProvider
import unnamed.BaseActivity
import unnamed.VodFullListFragment

class VODProgramsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_actionbar)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // Missing extras fall back to id 0 and an empty name.
            val formatId: Int = intent.getIntExtra("format_id", 0)
            val formatName: String = intent.getStringExtra("format_name") ?: ""
            // Callers must pass a VodProvider under this key, or the cast throws.
            val provider: VodProvider = intent.getParcelableExtra<Parcelable>("extra_vod_provider") as VodProvider

            val fragment : Fragment = VodFullListFragment.newInstance(formatId, formatName, provider)
            supportFragmentManager.beginTransaction()
                .add(R.id.content, fragment, "content")
                .commit()
        }
    }
}
