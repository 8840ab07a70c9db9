package elleria.section.remote.ui

import android.app.SearchManager
import android.content.Intent
import localserver.AppStateRule
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.handleWork

// The TV search service takes the search requests handed to it and answers none of them.
@RunWith(RobolectricTestRunner::class)
class AndroidTVSearchServiceTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun aSearchRequestIsConsumedWithoutStartingAnything() {
        handleWork(AndroidTVSearchService::class.java, Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "journal"))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertNull(app.nextStartedActivity)
        assertNull(app.nextStartedService)
    }
}
