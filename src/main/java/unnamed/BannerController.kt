package unnamed

import android.view.View

/**
 * The banner area under the news list (layout_banner). No banner shows there: the
 * list's ads are its interleaved rows. refresh asks the area to lay out again.
 */
class BannerController(private val bannerLayout: View) {
    fun refresh() {
        bannerLayout.requestLayout()
    }
}
