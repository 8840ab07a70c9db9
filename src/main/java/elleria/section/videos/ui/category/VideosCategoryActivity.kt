/*
 * Shows one video category: the screen is titled from the category name in the intent, and on
 * first creation a VideoCategoryFragment is added for the category ID, or the screen closes
 * without one.
 */
package elleria.section.videos.ui.category

import android.os.Bundle

import com.batch.android.R

import unnamed.BaseActivity
import unnamed.VideoCategoryFragment

class VideosCategoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131623938)

        // Display the name of the category.
        val name = intent.getStringExtra("extra_video_category_name")
        title = when {
            name.isNullOrEmpty() -> getString(2131953209)
            else -> getString(2131953207, name)
        }

        // Only on first creation: after recreation the fragment manager restores the fragment
        // tagged "content", so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // A missing extra gives 0, which counts as no category.
            val category = intent.getIntExtra("extra_video_category_id", 0)
            when {
                category != 0 -> supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content, VideoCategoryFragment.newInstance(category, name), "content")
                    .commit()
                else -> finish()
            }
        }
    }
}
