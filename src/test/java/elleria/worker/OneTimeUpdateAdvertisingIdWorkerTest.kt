package elleria.worker

import androidx.work.ListenableWorker
import kotlinx.coroutines.runBlocking
import localserver.storeAccountUser
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.NavigationHelper
import unnamed.User

@RunWith(RobolectricTestRunner::class)
class OneTimeUpdateAdvertisingIdWorkerTest {

    private val context = RuntimeEnvironment.getApplication()

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun withoutPlayServicesThereIsNoIdAndNothingToSend() = runBlocking {
        storeAccountUser(User("7", "a@b.c", "tok", "ref"))

        val result = OneTimeUpdateAdvertisingIdWorker(context, workerParams()).doWork()

        // The advertising id can't be read here (no Play services): the work ends without an update.
        assertEquals(ListenableWorker.Result.success(), result)
        assertNull(NavigationHelper.settingsCache!!.get("advertising_ids"))
    }
}
