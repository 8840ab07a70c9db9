package elleria.leanback.ui.service

import android.app.job.JobScheduler
import android.content.Context
import android.os.PersistableBundle
import localserver.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The weekly channel job publishes the app's two home-screen channels (tonight's programs and
// the videos) in the system's TV provider, and keeps one channel of each kind.
@RunWith(RobolectricTestRunner::class)
class ChannelRecommendationJobServiceTest {

    @Before
    fun setUp() {
        TvProviderFake.reset()
        Robolectric.setupContentProvider(TvProviderFake::class.java, "android.media.tv")
    }

    @After
    fun tearDown() {
        TvProviderFake.reset()
        stopKoin()
    }

    private fun runJob(): ChannelRecommendationJobService {
        val service = Robolectric.buildService(ChannelRecommendationJobService::class.java).create().get()
        assertEquals(true, service.onStartJob(TvProviderFake.jobParameters(123, PersistableBundle())))
        waitUntil { shadowOf(service).isJobFinished }
        assertFalse("the job asks to be run again", shadowOf(service).isRescheduleNeeded)
        return service
    }

    @Test
    fun theJobPublishesTheTonightAndVideoChannels() {
        runJob()
        assertEquals(listOf("channel_tonight", "channel_video"),
            TvProviderFake.channels.map { it.getAsString("internal_provider_id") })
        assertEquals(listOf("TYPE_PREVIEW", "TYPE_PREVIEW"), TvProviderFake.channels.map { it.getAsString("type") })
        // each channel is then watched for changes (trigger job 5000 + channel id)
        val scheduler = RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        TvProviderFake.channels.forEach { assertNotNull(scheduler.getPendingJob(5000 + it.getAsInteger("_id"))) }
    }

    @Test
    fun aSecondRunKeepsOneChannelOfEachKindAndDeletesDuplicates() {
        runJob()
        TvProviderFake.channels.add(android.content.ContentValues(TvProviderFake.channels[0]).apply { put("_id", 99L) })
        runJob()
        assertEquals(listOf("channel_tonight", "channel_video"),
            TvProviderFake.channels.map { it.getAsString("internal_provider_id") })
    }
}
