package unnamed

import android.app.Application
import android.net.Uri
import androidx.work.Configuration
import androidx.work.WorkManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import localserver.AppStateRule
import localserver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import java.lang.ref.SoftReference
import java.util.concurrent.Executor

// The analytics hub hands each event and screen to the trackers it was set up with; the
// mediarithmics tracker stores them for the push work, which it schedules.
@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val appState = AppStateRule()

    private class Screen(override val screenName: String?, private val title: String?, private val context: Application) : TrackedContext {
        override fun getTitle() = title
        override fun contextReference() = SoftReference<android.content.Context>(context)
    }

    @Test
    fun eventsAndScreensReachTheMediarithmicsTracker() {
        try {
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            WorkManager.initialize(app, Configuration.Builder().setExecutor(Executor { it.run() }).build())
        }
        val source = DatabaseService.getDataSource(app)
        source.removeActivities(source.getActivities(100))
        val config = WitnessConfig.Builder().fromResources(app).setSecretKey("secret").build()
        val tracker = MediarithmicsTracker(config)
        // init subscribes its streams on the io scheduler, and events sent before a stream is subscribed are dropped:
        // the streams run on the calling thread here, so that init has subscribed them when it returns (else the
        // events below race the subscriptions, and lose when the io threads are busy with earlier tests' work).
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        AnalyticsManager.init(SectionConfig.Builder(app).setLazyAnalyticsProviders(arrayOf(lazy<AnalyticsProvider> { tracker })).build())

        AnalyticsManager.trackEvent("guide", "open", "tonight")
        AnalyticsManager.trackContext(Screen("program", "Le film", app))

        waitUntil(5_000) { source.activityCount() >= 2 }
        assertEquals(2, source.activityCount())
        val works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA_REPEAT").get()
        assertEquals(1, works.size)
    }

    @Test
    fun aCampaignNeedsBothUtmSourceAndMedium() {
        val source = object : CampaignSource {
            override var isRecheckNeeded = false
            override var lastCheckTime = 0L
            override var campaign: String? = null
        }
        assertEquals("?utm_medium=cpc&utm_source=news&utm_campaign=spring",
            source.campaignFromReferrer(Uri.parse("app://x?utm_source=news&utm_medium=cpc&utm_campaign=spring")) { null })
        assertNull(source.campaignFromReferrer(Uri.parse("app://x?utm_campaign=spring")) { null })
    }

    @Test
    fun aCampaignFromANonActivityContextIsTheDirectDefault() {
        val source = object : CampaignSource {
            override var isRecheckNeeded = false
            override var lastCheckTime = 0L
            override var campaign: String? = null
        }
        assertEquals("?utm_medium=none&utm_source=direct", source.loadCampaign(app))
    }
}
