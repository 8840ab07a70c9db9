package unnamed

import android.content.Intent
import android.net.Uri
import elleria.section.videos.ui.category.VideosCategoryActivity
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.shownTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The main screen's "video" section (registered at the application's start) is the videos home:
// the videos API's categories (here from the local replacement server) as a top row of each
// category's first video, the categories strip, then each category's header and its other videos.
@RunWith(RobolectricTestRunner::class)
class VideoHomeFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun video(id: String, title: String, category: Int) =
        """{"item":{"boneUUID":"$id","title":"$title","providerId":"bc-$id","duration":90,"category":{"id":$category,"slug":"c$category","title":"C$category"}}}"""

    @Test
    fun theVideoSectionShowsTheHomeOfTheVideoCategories() {
        local.server.put("channels", """{"data":{"channels":{"list":[
            {"item":{"id":7,"slug":"series","title":"Séries","videos":{"list":[${video("a1", "La bande-annonce", 7)},${video("a2", "Le making-of", 7)}]}}},
            {"item":{"id":8,"slug":"sport","title":"Sport","videos":{"list":[${video("s1", "Le résumé du match", 8)}]}}},
            {"item":{"id":9,"slug":"autres","title":"Autres","videos":{"list":[${video("o1", "Une autre vidéo", 9)},${video("o2", "Encore une", 9)}]}}}
        ]}}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("extra_section_id", "video")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).let(local::closeAfter).setup().visible().get()

        var rows: List<Any> = emptyList()
        idleUntil {
            val home = activity.supportFragmentManager.findFragmentByTag("content") as? VideoHomeFragment
            rows = (home?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)?.adapter as? RecyclerViewTypedAdapter)?.items.orEmpty()
            rows.isNotEmpty()
        }

        val shown = shownTexts(activity.window.decorView)
        assertTrue(shown.containsAll(listOf("Vidéos", "La bande-annonce", "Nos chaînes", "Séries")))
        // A category with two videos or more gives its first one to the top row, a category with one
        // keeps it; "autres" is left out.
        val titles = rows.map {
            when (it) {
                is ProgramList -> "top: " + it.joinToString { v -> v.title }
                is ItemCategoryList -> "strip: " + it.joinToString { c -> c.title }
                is VideoList -> "videos: " + it.joinToString { v -> v.title }
                is elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemCategory -> "header: " + it.title
                else -> it.toString()
            }
        }
        assertEquals(listOf("top: La bande-annonce", "header: Nos chaînes", "strip: Séries, Sport",
            "header: Séries", "videos: Le making-of", "header: Sport", "videos: Le résumé du match"), titles)
    }

    @Test
    fun aVideoLinkOpensItsCategoryOrElseTheVideosHome() {
        val section = GlobalContext.get().get<SectionRegistry>().getSection("video")!!
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

        val category = section.createIntent(activity, "video", Uri.parse("elleria://video/category/12"))!!
        assertEquals(VideosCategoryActivity::class.java.name, category.component!!.className)
        assertEquals(12, category.getIntExtra("extra_video_category_id", -1))

        val home = section.createIntent(activity, "video", Uri.parse("elleria://video/category/news"))!!
        assertEquals("video", home.getStringExtra("extra_section_id"))
    }
}
