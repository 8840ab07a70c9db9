package unnamed

import android.content.Context
import android.content.Intent

/** The slideshow of an id of the gallery API, as the article and deep-link screens open it. */
fun AppIntents.slideShowIntent(context: Context, slideShowId: Int): Intent {
    return Intent(context, elleria.section.slideshow.ui.detail.SlideShowActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        putExtra(SlideShowActivity.EXTRA_SLIDESHOW_URL, SlideShowApi.getSlideShowUrl(slideShowId))
    }
}
