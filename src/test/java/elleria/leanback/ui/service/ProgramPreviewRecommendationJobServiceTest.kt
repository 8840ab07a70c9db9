package elleria.leanback.ui.service

import android.content.ContentValues
import android.media.tv.TvContract
import android.os.PersistableBundle
import localserver.LocalServerRule
import localserver.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The program job of the "tonight" channel publishes, as preview programs of that channel, the
// prime-time programs the server gives.
@RunWith(RobolectricTestRunner::class)
class ProgramPreviewRecommendationJobServiceTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        TvProviderFake.reset()
        Robolectric.setupContentProvider(TvProviderFake::class.java, "android.media.tv")
        local.server.put("prismav2/broadcasts",
            """{"data":[
                {"id":111,"title":"Le film","startedAt":"now-86400","endedAt":"now+172800","program":{"id":11,"image":{"urlTemplate":"https://img.example/a/%size%.jpg"}},
                 "channel":{"id":4,"title":"Canal 4"}},
                {"id":112,"title":"Le magazine","startedAt":"now-86000","endedAt":"now+172800","program":{"id":12,"image":{"urlTemplate":"https://img.example/b/%size%.jpg"}},
                 "channel":{"id":5,"title":"Canal 5"}}
            ]}"""
        )
        TvProviderFake.channels.add(ContentValues().apply {
            put("_id", 7L); put("type", "TYPE_PREVIEW"); put("internal_provider_id", "channel_tonight")
            put("display_name", "Ce soir"); put("browsable", 1)
        })
    }

    @After
    fun tearDown() {
        TvProviderFake.reset()
    }

    private fun runJob(): Boolean {
        val service = Robolectric.buildService(ProgramPreviewRecommendationJobService::class.java).create().get()
        val extras = PersistableBundle().apply { putLong(TvContract.EXTRA_CHANNEL_ID, 7L) }
        assertTrue(service.onStartJob(TvProviderFake.jobParameters(1007, extras)))
        waitUntil { shadowOf(service).isJobFinished }
        return shadowOf(service).isRescheduleNeeded
    }

    @Test
    fun theJobPublishesTheServersProgramsInTheTonightChannel() {
        assertFalse(runJob())
        assertEquals(listOf("Le film", "Le magazine"), TvProviderFake.programs.map { it.getAsString("title") })
        assertEquals(listOf(7L, 7L), TvProviderFake.programs.map { it.getAsLong("channel_id") })
        assertTrue(TvProviderFake.programs[0].getAsString("short_description").endsWith("Canal 4"))
        assertTrue(TvProviderFake.programs[0].getAsString("intent_uri").startsWith("elleria-tv://program/11"))
    }

    @Test
    fun aServerThatDoesNotAnswerLeavesTheChannelAsItIs() {
        local.server.stop()
        assertFalse(runJob())
        assertTrue(TvProviderFake.programs.isEmpty())
    }

    @Test
    fun aJobWithoutChannelDoesNothing() {
        val service = Robolectric.buildService(ProgramPreviewRecommendationJobService::class.java).create().get()
        assertFalse(service.onStartJob(TvProviderFake.jobParameters(1000, PersistableBundle())))
    }
}
