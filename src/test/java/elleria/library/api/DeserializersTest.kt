package elleria.library.api

import elleria.library.model.gson.program.ProgramDetail
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DeserializerRegistry
import unnamed.SearchResult
import unnamed.get

// The app's deserializers of the program detail and of the search, as the application's start
// registers them (MainSectionHandler and ProgramSectionHandler) in the converter of the API clients.
@RunWith(RobolectricTestRunner::class)
class DeserializersTest {

    private val gson by lazy { get<DeserializerRegistry>(RuntimeEnvironment.getApplication()).createConverter() }

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun theDetailGroupsItsPeopleByJobAndJoinsItsTags() {
        val json = """{"id":12,"title":"Le film","releasedYear":1999,
            "programProviderPeople":[
              {"position":"Acteur","role":"Jean","person":{}},
              {"position":"","role":"Figurant","person":{}},
              {"position":"Réalisateur","person":{}},
              {"position":"Acteur","role":"Marie","person":{}}],
            "programProgramTags":[{"programTag":{"slug":"polar"}},{"programTag":{"slug":""}},{"programTag":{"slug":"culte"}}],
            "programArticles":[{"article":{"id":3,"title":"La critique"}},{"noArticle":{}}]}"""

        val detail = gson.fromJson(json, ProgramDetail::class.java)

        assertEquals("Le film", detail.Title)
        assertEquals(1999, detail.Year)
        // people without a job are left out; each job keeps its people in order
        assertEquals(setOf("Acteur", "Réalisateur"), detail.persons.keys)
        assertEquals(listOf("Jean", "Marie"), detail.persons["Acteur"]!!.map { it.role })
        // empty slugs are skipped
        assertEquals("polar, culte", detail.tags)
        // an entry without its article is skipped
        assertEquals(listOf("La critique"), detail.news.map { it.title })
    }

    @Test
    fun aSearchGivesItsBroadcastsArticlesAndPeople() {
        val json = """{"broadcasts":{"items":[{"id":5101,"title":"Le journal de 20h","startedAt":"2025-12-15T20:00:00Z"}]},
            "articles":{"items":[{"id":1,"title":"Un article"}]},
            "people":"none"}"""

        val result = gson.fromJson(json, SearchResult::class.java)

        assertEquals(listOf(5101), result.programs!!.map { it.BroadcastId })
        assertEquals(1765828800L, result.programs!![0].Timestamp)
        assertEquals(listOf("Un article"), result.articles!!.map { it.title })
        // "people" that holds no list leaves them out
        assertEquals(null, result.people)
    }
}
