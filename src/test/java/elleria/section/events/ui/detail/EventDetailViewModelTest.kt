package elleria.section.events.ui.detail

import localserver.LocalServerRule
import localserver.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The event detail reads one event season (eventseasons/{id} of the Prisma V2 API, here the local
// replacement server) through EventDetailViewModel, App.components["events"] and the section's
// deserializers.
@RunWith(RobolectricTestRunner::class)
class EventDetailViewModelTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("prismav2/eventseasons",
            """{"data":[
                {"id":7,"promotionTitle":"L'aventure","event":{"slug":"aventure"},
                 "articles":[{"id":1,"title":"Episode 1"},{"id":2,"title":"Episode 2"}],
                 "firstEventSeasonPlayerTab":{"eventSeasonPlayerTabPersonCount":2,"name":"Candidats",
                   "participatingStatus":"En jeu","eliminatedStatus":"Sorti",
                   "eventSeasonPlayerTabPerson":[{"isEliminated":true,"person":{"id":5,"fullname":"Ana"}},
                                                 {"isEliminated":false,"person":{"id":6,"fullname":"Bo"}}]},
                 "secondEventSeasonPlayerTab":{"eventSeasonPlayerTabPersonCount":0,"name":"Vide"}}
            ]}"""
        )
    }

    @Test
    fun theDetailIsTheServersEventWithItsArticlesAndPlayerTab() {
        val viewModel = EventDetailViewModel(RuntimeEnvironment.getApplication())
        val response = awaitValue(viewModel.loadEventDetail(7))!!
        assertTrue(response.success)
        val event = response.data!!
        assertEquals("L'aventure", event.title)
        assertEquals("aventure", event.titleSlug)
        assertEquals(listOf("Episode 1", "Episode 2"), event.news!!.map { it.title })
        val tab = event.showPlayersFirst!!
        assertEquals("Candidats", tab.Title)
        assertEquals(listOf("Ana", "Bo"), tab.Players!!.map { it.person!!.fullname })
        assertEquals("Sorti", tab.Players!![0].eliminatedText)
        // a tab without people is left out
        assertNull(event.showPlayersSecond)
    }

    @Test
    fun aFailingServerGivesAFailedResponseWithoutEvent() {
        local.server.setFailing(true)
        val viewModel = EventDetailViewModel(RuntimeEnvironment.getApplication())
        val response = awaitValue(viewModel.loadEventDetail(8))!!
        assertFalse(response.success)
        assertNull(response.data)
    }
}
