/*
 * Builds intents that open the news detail screen and the people slideshow. Every detail intent
 * comes from one private builder that targets NewsDetailActivity with single-top and clear-top
 * flags, so an existing instance is reused and the activities above it are cleared. The news id,
 * and an optional id list, are then added as extras.
 */
package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.news.library.model.PeopleSlideshowPicture
import elleria.section.news.ui.detail.NewsDetailActivity
import elleria.section.news.ui.detail.peopleslideshow.detail.PeopleSlideshowDetailActivity
import java.util.ArrayList

/**
 * The result has no target component and no flags; it carries only the news id extra.
 */
fun ActivityLauncher.createNewsIdExtra(
    newsId: Int
): Intent {
    return Intent().apply {
        putExtra("extra_news_id", newsId)
    }
}

/**
 * Opens the detail screen without any news id extra.
 */
@Suppress("unused")
fun ActivityLauncher.createNewsDetailIntent(context: Context): Intent {
    return newNewsDetailIntent(context)
}

/** The detail of one news, with no list of neighbours to swipe through. */
fun ActivityLauncher.createNewsDetailIntentForId(context: Context, newsId: Int): Intent =
    createNewsDetailIntentWithIds(context, newsId, null)

fun ActivityLauncher.createNewsDetailIntentWithIds(
    context: Context,
    newsId: Int,
    newsIds: IntArray? = null
): Intent {
    return newNewsDetailIntent(context = context).apply {
        putExtra("extra_news_id", newsId)
        // When newsIds is null the extra is left out entirely, rather than stored as null.
        if (newsIds != null) {
            putExtra("extra_news_ids", newsIds)
        }
    }
}

private fun newNewsDetailIntent(context: Context): Intent {
    return Intent(context, NewsDetailActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}

fun ActivityLauncher.createPeopleSlideshowIntent(
    context: Context,
    list: ArrayList<PeopleSlideshowPicture>,
    position: Int = 0
): Intent {
    // Uses the same single-top and clear-top flags as the news detail intents.
    return Intent(context, PeopleSlideshowDetailActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The pictures travel as a parcelable list, and the position defaults to 0.
        putParcelableArrayListExtra("extra_peopleslideshow_pictures", list)
        putExtra("extra_position", position)
    }
}
