package elleria.worker

import androidx.work.Data
import androidx.work.ListenableWorker
import kotlinx.coroutines.runBlocking
import localserver.storeAccountUser
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.User

// The manifest's application (elleria.App) runs, with its API clients pointed at a local server.
@RunWith(RobolectricTestRunner::class)
class OneTimeSyncCustomGuidWorkerTest {

    @get:Rule
    val api = LocalApi()

    private val context = RuntimeEnvironment.getApplication()

    private fun run(guide: String?, attempt: Int = 0): ListenableWorker.Result = runBlocking {
        val data = Data.Builder().putString("extra_custom_guide", guide).build()
        OneTimeSyncCustomGuidWorker(context, workerParams(data, attempt)).doWork()
    }

    @Test
    fun theGuideIsSentWithTheUsersToken() {
        api.status = 200
        storeAccountUser(User("7", "a@b.c", "tok", "ref"))

        assertEquals(ListenableWorker.Result.success(), run("12,34"))

        val call = api.calls.single()
        assertEquals("PUT", call.method)
        assertEquals("/account/guide", call.path)
        assertEquals("Bearer tok", call.authorization)
        assertEquals("{\"channels\":\"12,34\"}", call.body)
    }

    @Test
    fun aServerErrorIsRetriedForALoggedInUserButNotAfterFiveAttempts() {
        api.status = 500
        storeAccountUser(User("7", "a@b.c", "tok", "ref"))

        assertEquals(ListenableWorker.Result.retry(), run(""))
        assertEquals("{\"channels\":null}", api.calls.single().body) // an empty guide is sent as null
        assertEquals(ListenableWorker.Result.failure(), run("1", attempt = 5))
    }

    @Test
    fun aRefusedGuideEndsTheWork() {
        api.status = 400
        storeAccountUser(User("7", "a@b.c", "tok", "ref"))

        assertEquals(ListenableWorker.Result.success(), run("1"))
    }
}
