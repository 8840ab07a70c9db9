/*
 * Shows a `VodFormatFragment` built from the format id, the format name and the VOD provider taken
 * from the launching intent, inside the base layout's content container.
 */
package elleria.section.vod.ui.formats

import android.os.Bundle
import android.os.Parcelable
import com.batch.android.R
import unnamed.BaseActivity
import unnamed.VODProvider

class VodFullListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = VodFormatFragment.newInstance(
                intent.getIntExtra("format_id", 0),
                intent.getStringExtra("format_name") ?: "",
                intent.getParcelableExtra<Parcelable>("extra_vod_provider") as VODProvider
            )
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content, fragment, "content")
            transaction.commit()
        }
    }
}
