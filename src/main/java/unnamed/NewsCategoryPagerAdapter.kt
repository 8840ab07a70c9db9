/*
 * Builds one NewsFragment per category page and passes the category and display flags in a Bundle;
 * every page asks for top items first and for big headers.
 */
package unnamed

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import elleria.section.news.library.model.NewsCategory

internal class NewsCategoryPagerAdapter(
    fragmentManager: FragmentManager,
    private val mNewsCategories:
    List<NewsCategory>
) : CategoryPagerAdapter(fragmentManager, mNewsCategories) {

    override fun getItem(position: Int): Fragment {
        val category = mNewsCategories[position]
        val args = Bundle()
        args.putBoolean("extra_news_show_top_first", true)
        args.putParcelable("extra_news_category", category)
        // Only a category id of -1 also sets the two-item header flag; every other id gets just
        // the big-header flag.
        if (category.id ==
            -1
        ) {
            args.putBoolean("extra_news_has_big_headers", true)
            args.putBoolean("extra_news_has_2_items_headers", true)
        } else {
            args.putBoolean("extra_news_has_big_headers", true)
        }
        return NewsFragment.newInstance(args)
    }

}
