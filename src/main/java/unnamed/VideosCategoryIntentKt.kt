/*
 * Builds an Intent that opens VideosCategoryActivity. The category id is always attached, and the
 * name is attached only when one is given.
 */
package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.videos.ui.category.VideosCategoryActivity

fun AppIntents.createIntent(context: Context, videoCategoryId: Int, videoCategoryName: String? = null): Intent {
    val intent = Intent(context, VideosCategoryActivity::class.java)

    // Reuse an existing instance of the activity, clearing the ones above it
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    intent.putExtra("extra_video_category_id", videoCategoryId)
    // A null name adds no extra at all, so the receiving activity must handle its absence.
    if (videoCategoryName != null) {
        intent.putExtra("extra_video_category_name", videoCategoryName)
    }

    return intent
}
