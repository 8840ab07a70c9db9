package elleria.section.sport.library.viewmodel

import localserver.LocalServerRule
import localserver.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The live HTML of a broadcast (sport365/api/livehtml/{broadcastId} of the sport API, here the local
// replacement server): the view model posts its body.
@RunWith(RobolectricTestRunner::class)
class HTMLLiveViewModelTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun theLiveIsTheOneOfTheChosenBroadcast() {
        local.server.put("prismav2/sport365/api/livehtml", """[
            {"id": 0, "body": "<p>no broadcast</p>"},
            {"id": 12, "body": "<p>Lyon - Nantes, 2 - 1</p>"}]""")
        val viewModel = HTMLLiveViewModel(RuntimeEnvironment.getApplication())

        assertEquals("<p>Lyon - Nantes, 2 - 1</p>", awaitValue(viewModel.loadHtmlLive(12)))
    }
}
