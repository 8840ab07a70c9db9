package elleria.worker

import androidx.work.ListenableWorker
import kotlinx.coroutines.runBlocking
import localserver.storeAccountUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AccountManager
import unnamed.User

@RunWith(RobolectricTestRunner::class)
class PeriodicSyncAccountWorkerTest {

    @get:Rule
    val api = LocalApi()

    private val context = RuntimeEnvironment.getApplication()

    private fun run(): ListenableWorker.Result = runBlocking {
        PeriodicSyncAccountWorker(context, workerParams()).doWork()
    }

    @Test
    fun theAccountOfTheSignedInUserIsFetchedAndStored() {
        api.status = 200
        storeAccountUser(User("7", "a@b.c", "tok", "ref"))

        assertEquals(ListenableWorker.Result.success(), run())

        val call = api.calls.single()
        assertEquals("GET", call.method)
        assertEquals("/zenbetix/account", call.path)
        assertEquals("Bearer tok", call.authorization)
        assertNotNull(AccountManager.getAccount(context))
    }

    @Test
    fun aLoggedOutUserSendsNothing() {
        assertEquals(ListenableWorker.Result.success(), run())
        assertEquals(0, api.calls.size)
        assertNull(AccountManager.getAccount(context))
    }
}
