package unnamed

import elleria.section.news.library.model.NewsLite

/**
 * A news shown as a header of the news list (the big first card, or one half of a
 * [TwoItemsHeader]), rather than as a plain [NewsLite] row.
 */
data class NewsItem(val news: NewsLite)
