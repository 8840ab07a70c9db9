package elleria.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BaseActivity
import unnamed.SectionRegistry

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {

    /** A section that opens its item (the last path segment), and claims the site's /news/ pages. */
    private class NewsSection : SectionRegistry.SectionComponent {
        override fun createData(): Any? = null
        override fun getTitleResId(sectionId: String) = -1
        override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any? = null
        override fun matchesUri(uri: Uri) = uri.path?.startsWith("/news/") == true
        override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent =
            Intent().setClassName(activity, "elleria.section.news.NewsDetail")
                .putExtra("section", sectionId).putExtra("id", uri.lastPathSegment)
    }

    @Before
    fun setUp() {
        val registry = SectionRegistry().apply { register("news", NewsSection()) }
        loadKoinModules(module(override = true) { single { registry } })
    }

    @get:Rule
    val appState = AppStateRule()

    private fun open(link: String): Pair<SchemeActivity, Intent> {
        val activity = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aLinkOpensTheScreenItNames() {
        val (activity, started) = open("elleria://news/1234")
        assertEquals("elleria.section.news.NewsDetail", started.component?.className)
        assertEquals("1234", started.getStringExtra("id"))
        // opened from outside: a new task, and the trampoline is gone
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)

        // a web address of the site goes to the section that claims its path
        val (_, web) = open("https://www.example.org/news/77")
        assertEquals("77", web.getStringExtra("id"))
    }

    @Test
    fun aLinkToNoSectionOpensTheMainScreen() {
        val (activity, started) = open("elleria://nosuchsection/1")
        assertEquals("elleria.ui.main.MainActivity", started.component?.className)
        assertTrue(activity.isFinishing)
    }
}
