package elleria.leanback.ui.worker

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.initWorkManager
import localserver.resetWorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.RecommendationUpdater

// Before Oreo the TV home's recommendations are notifications: a 12-hour periodic work takes the
// evening's programs of the broadcasts API (here the local server) and posts four of them, picked at
// random, each opening the program's detail.
@RunWith(RobolectricTestRunner::class)
class PeriodicUpdateRecommandationsTest {

    @get:Rule
    val local = LocalServerRule()

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        initWorkManager(context)
        start.ManifestProviders.install()
    }

    @After
    fun tearDown() {
        resetWorkManager()
    }

    @Test
    fun theScheduledWorkPostsFourOfTheServersPrograms() {
        val image = "{\"urlTemplate\":\"${local.server.baseUrl("")}img/%size%.jpg\"}"
        val titles = listOf("Le journal", "Le film", "La série", "Le match", "Le documentaire")
        local.server.put("prismav2/broadcasts", titles.mapIndexed { i, title ->
            """{"id":${i + 100},"title":"$title","startedAt":"2025-12-15T20:00:00Z","channel":{"id":1,"title":"Canal Un"},"program":{"id":${i + 1},"image":$image}}"""
        }.joinToString(",", """{"data":[""", "]}"))

        // As the app schedules it (RecommendationUpdater, before Oreo); the run is started as the
        // scheduler would once the delay and the network constraint are met.
        PeriodicUpdateRecommandations.schedule(context)
        val work = WorkManager.getInstance(context)
            .getWorkInfosForUniqueWork("PeriodicUpdateRecommandation.1").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        WorkManagerImpl.getInstance(context).startWork(work.id.toString())

        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        idleUntil(20_000) { RecommendationUpdater.getLastRecommendationDate(context) > 0L }
        val posted = manager.allNotifications
        assertEquals(4, posted.size)
        posted.forEach { assertTrue(it.extras.getString(Notification.EXTRA_TITLE) in titles) }
        assertEquals(4, posted.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet().size)
        assertEquals(Notification.CATEGORY_RECOMMENDATION, posted[0].category)
        assertTrue(posted[0].extras.getString(Notification.EXTRA_TEXT)!!.endsWith("Canal Un"))
        // A card opens the program's detail.
        val opened = shadowOf(posted[0].contentIntent).savedIntents.last()
        assertEquals("elleria.leanback.ui.activity.ActivityLBProgramDetail", opened.component?.className)
    }
}
