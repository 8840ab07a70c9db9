package unnamed

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The news detail screen: one article a page (ArticleFragment), over the ids of the list it was
 * opened from ("extra_news_ids", in list order), starting at "extra_news_id". Without the list,
 * only that article is shown. A new intent (the screen is single top) shows its own news.
 */
abstract class NewsActivity : ToolbarPagerActivity() {

    private var newsIds: IntArray = IntArray(0)

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        initToolbar()
        showNews(intent, savedInstance == null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showNews(intent, true)
    }

    private fun showNews(intent: Intent, moveToNews: Boolean) {
        val newsId = intent.getIntExtra("extra_news_id", -1)
        newsIds = intent.getIntArrayExtra("extra_news_ids")?.takeIf { newsId in it } ?: intArrayOf(newsId)
        viewPager?.adapter = ArticlePagerAdapter(supportFragmentManager, newsIds, intent.extras)
        if (moveToNews) {
            viewPager?.currentItem = newsIds.indexOf(newsId).coerceAtLeast(0)
        }
    }

    /** One ArticleFragment a news id; each gets the screen's extras as its arguments. */
    private class ArticlePagerAdapter(
        fragmentManager: FragmentManager,
        private val ids: IntArray,
        private val extras: Bundle?
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = ids.size

        override fun getItem(position: Int): Fragment =
            ArticleFragment.newInstance(ids[position], extras?.let { Bundle(it) })
    }
}
