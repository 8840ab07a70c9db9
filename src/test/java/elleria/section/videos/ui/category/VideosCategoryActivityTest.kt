package elleria.section.videos.ui.category

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppIntents
import unnamed.createIntent

// A video category as a category card or a video link opens it (AppIntents.createIntent):
// the category read from the videos GraphQL API (here the local replacement server), a tab a
// subcategory with its videos.
@RunWith(RobolectricTestRunner::class)
class VideosCategoryActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("item",
            """{"data":{"item":{"id":7,"slug":"series","title":"Séries","subCategories":{"list":[
                {"item":{"id":71,"slug":"bandes-annonces","title":"Bandes-annonces","videos":{"list":[
                    {"item":{"boneUUID":"a1","title":"Saison 2 : la bande-annonce","providerId":"bc-1","duration":125,"category":{"id":71,"slug":"bandes-annonces","title":"Bandes-annonces"}}},
                    {"item":{"boneUUID":"a2","title":"Le making-of","providerId":"bc-2","duration":600,"category":{"id":71,"slug":"bandes-annonces","title":"Bandes-annonces"}}},
                    {"item":{"boneUUID":"a3","title":"Les coulisses","providerId":"bc-3","duration":59,"category":{"id":71,"slug":"bandes-annonces","title":"Bandes-annonces"}}}]}}},
                {"item":{"id":72,"slug":"interviews","title":"Interviews","videos":{"list":[]}}}
            ]}}}}"""
        )
    }

    @Test
    fun categoryShowsATabASubcategoryAndTheVideosOfTheFirst() {
        val intent = AppIntents.createIntent(RuntimeEnvironment.getApplication(), 7)
        val activity = Robolectric.buildActivity(VideosCategoryActivity::class.java, intent).setup().visible().get()
        val tabs = activity.findViewById<TabLayout>(unnamed.R.id.tab_layout_05db)

        var list: RecyclerView? = null
        idleUntil {
            list = activity.findViewById<ViewPager>(unnamed.R.id.viewpager_0670)?.findViewById(unnamed.R.id.recycler)
            (list?.childCount ?: 0) > 0
        }
        assertEquals(listOf("Bandes-annonces", "Interviews"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Without a name in the intent, the title is the loaded category's.
        assertEquals("Vidéos : Séries", activity.title.toString())
        assertEquals(3, list!!.adapter!!.itemCount)
        val first = list!!.getChildAt(0)
        assertEquals("Saison 2 : la bande-annonce", first.findViewById<TextView>(unnamed.R.id.title).text.toString())
        assertEquals("02:05", first.findViewById<TextView>(unnamed.R.id.duration).text.toString())
    }

    @Test
    fun noCategoryClosesTheScreen() {
        val intent = AppIntents.createIntent(RuntimeEnvironment.getApplication(), 0, "Séries")
        val activity = Robolectric.buildActivity(VideosCategoryActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
    }
}
