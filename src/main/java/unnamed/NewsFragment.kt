/*
 * News list fragment with two factories: one stores a news category under "extra_news_category",
 * the other adopts a prepared argument bundle unchanged.
 */
package unnamed

import android.os.Bundle

import elleria.section.news.library.model.NewsCategory

class NewsFragment : NewsListFragment() {
    companion object Factory {
        fun newInstance(newsCategory: NewsCategory): NewsFragment {
            val fragment = NewsFragment()

            val args = Bundle()
            args.putParcelable("extra_news_category", newsCategory)

            fragment.arguments = args

            return fragment
        }

        fun newInstance(args: Bundle): NewsFragment {
            return NewsFragment().apply {
                arguments = args
            }
        }
    }
}
