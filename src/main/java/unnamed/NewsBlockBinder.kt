/*
 * Fills a news block view with a headline article and a carousel of related articles. The headline
 * card gets a 16:9 image sized to the screen width minus twice the parent padding, plus its title,
 * a live marker and a click that opens the article's detail screen. When the related list is not
 * empty, a fresh carousel replaces whatever the related container held.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import elleria.section.news.library.model.NewsLite

class NewsBlockBinder(view: View, private val activity: FragmentActivity, newsCarouselItemGutterRes: Int) {
    private val rootView = view
    private val lastNewsContainer = view.findViewById<View>(R.id.container_last_news)
    private val newsContainer = view.findViewById<View>(R.id.content_by_genre)
    /**
     * A zero resource id means no gutter, so the lookup is skipped and 0 pixels are used.
     */
    private val gutter = if (newsCarouselItemGutterRes != 0) activity.resources.getDimensionPixelSize(newsCarouselItemGutterRes) else 0

    /** The same, for a page that has no fragment to open the articles itself. */
    fun bind(topItem: NewsLite?, items: List<NewsLite>, bannerConfig: BannerConfig?) = bind(topItem, items, null, bannerConfig)

    fun bind(newsLite: NewsLite?, relatedNews: List<NewsLite>, fragment: Fragment? = null, adConfig: AdConfig2? = null) {
        // A null headline leaves its container as it was, and a layout without that container
        // skips the headline entirely.
        newsLite?.let { news ->
            lastNewsContainer?.let {
                ViewUtils.show(it)
                val options = PicassoLoader.newOptions()
                options.width = it.resources.displayMetrics.widthPixels - (2 * it.resources.getDimensionPixelSize(R.dimen.parent_padding))
                // Integer division keeps a 16:9 ratio, for example a 1000-pixel width gives 9000 /
                // 16 = 562.
                options.height = 9 * options.width / 16
                options.error = DrawableFactory.createThemedDrawable(activity, options.width, options.height, R.drawable.image_placeholder)
                // Small screens ask for the medium image size and all others for the large one.
                val size = PicassoLoader.resolveSmallImageSize(
                    it.resources,
                    if (DeviceUtils.isSmallScreen(activity)) {
                        "medium"
                    } else {
                        "large"
                    }
                )
                it.findViewById<ImageView>(com.batch.android.R.id.image)
                    .loadUrlWithPlaceholder(news.image?.exactSize(size), options)
                it.findViewById<TextView>(com.batch.android.R.id.title).text = news.title
                it.setOnClickListener { openNews(news, it) }
                if (news.isLive()) {
                    ViewUtils.show(it.findViewById(R.id.picto_isLive))
                } else {
                    ViewUtils.hide(it.findViewById(R.id.picto_isLive))
                }
            }
        }
        // With no related items the container is neither shown nor hidden, so it keeps its
        // previous visibility and content.
        if (relatedNews.isNotEmpty()) {
            ViewUtils.show(newsContainer)
            rootView.findViewById<ViewGroup>(R.id.related_news_container).let {
                it.removeAllViews()
                it.addView(
                    NewsCarousel(it.context, fragment, relatedNews, gutter, adConfig),
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    private fun openNews(bindable: NewsLite, view: View) {
        view.context.startActivity(
            AppIntents.createNewsDetailIntentWithIds(
                view.context,
                bindable.id
            )
        )
    }
}
