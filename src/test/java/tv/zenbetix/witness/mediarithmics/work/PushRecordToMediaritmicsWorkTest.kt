package tv.zenbetix.witness.mediarithmics.work

import android.app.Application
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.ProgressUpdater
import androidx.work.ForegroundUpdater
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import localserver.LocalServerRule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEvent
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkProperty
import java.util.UUID
import java.util.concurrent.Executor

// The mediarithmics push: the stored activities go, signed, to the datamart's user_activities
// (BASE/mediarithmics on the local server), a page at a time, and leave the database once sent.
@RunWith(RobolectricTestRunner::class)
class PushRecordToMediaritmicsWorkTest {

    @get:Rule
    val local = LocalServerRule()

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val direct = Executor { it.run() }
    private val source get() = DatabaseService.getDataSource(app)

    @Before
    fun setUp() {
        try {
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            WorkManager.initialize(app, Configuration.Builder().setExecutor(direct).build())
        }
        source.removeActivities(source.getActivities(100))
        listOf("home", "news", "guide").forEachIndexed { i, screen ->
            source.insertOrUpdateActivity(Gson().toJson(NetworkEvent(1_700_000_000_000L + i, "app_view", NetworkProperty(screen, "Title $i"))), false)
        }
    }

    private fun run(vararg input: Pair<String, Any>): ListenableWorker.Result {
        val data = Data.Builder().putAll(input.toMap()).build()
        val params = WorkerParameters(UUID.randomUUID(), data, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> done() }, ForegroundUpdater { _, _, _ -> done() })
        return runBlocking { PushRecordToMediaritmicsWork(app, params).doWork() }
    }

    private fun done() = SettableFuture.create<Void>().apply { set(null) }

    private fun posted(): String? {
        val response = OkHttpClient().newCall(Request.Builder()
            .url(local.server.baseUrl("mediarithmics") + "v1/datamarts/D1/user_activities").build()).execute()
        return if (response.code == 200) response.body!!.string() else null
    }

    private val credentials = arrayOf<Pair<String, Any>>("ARG_DATAMART_ID" to "D1", "ARG_APP_ID" to "A1",
        "ARG_KEY_ID" to "K1", "ARG_SECRET_KEY" to "secret")

    @Test
    fun theStoredActivitiesArePushedAndRemoved() {
        val result = run(*credentials, "ARG_EMAIL" to "user@example.org", "ARG_TABLET" to true)

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(0, source.activityCount())
        val activity = JSONObject(posted()!!)
        assertEquals("APP_VISIT", activity.getString("\$type"))
        assertEquals("A1", activity.getString("\$app_id"))
        assertEquals("tablet", activity.getString("\$device"))
        val events = activity.getJSONArray("\$events")
        assertEquals(3, events.length())
        assertEquals("home", events.getJSONObject(0).getJSONObject("\$properties").getString("screen_name"))
    }

    @Test
    fun pagesAreSentUntilTheDatabaseIsEmpty() {
        val result = run(*credentials, "ARG_PAGE_SIZE" to 2)

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(0, source.activityCount())
        // the first page holds the two oldest activities
        val events = JSONObject(posted()!!).getJSONArray("\$events")
        assertEquals("home", events.getJSONObject(0).getJSONObject("\$properties").getString("screen_name"))
        assertEquals("news", events.getJSONObject(1).getJSONObject("\$properties").getString("screen_name"))
    }

    @Test
    fun withoutASecretKeyNothingIsSent() {
        val result = run("ARG_DATAMART_ID" to "D1")

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(3, source.activityCount())
        assertEquals(null, posted())
    }

    @Test
    fun aFailingServerKeepsTheActivitiesForARetry() {
        local.server.setFailing(true)

        val result = run(*credentials)

        assertEquals(ListenableWorker.Result.retry(), result)
        assertEquals(3, source.activityCount())
        assertTrue(source.hasActivities())
    }
}
