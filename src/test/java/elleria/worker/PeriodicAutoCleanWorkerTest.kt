package elleria.worker

import android.app.Application
import android.content.Context
import android.util.SparseIntArray
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import elleria.library.databases.GuideDb
import kotlinx.coroutines.runBlocking
import localserver.AppStateRule
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import org.robolectric.annotation.Config
import unnamed.PrefsHelper
import java.io.File
import java.io.RandomAccessFile
import java.util.UUID
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeriodicAutoCleanWorkerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val appState = AppStateRule()

    private fun worker(): PeriodicAutoCleanWorker {
        val direct = Executor { it.run() }
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
            ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
        )
        return PeriodicAutoCleanWorker(context, params)
    }

    /** A cache file of the given size (sparse: no bytes written). */
    private fun cacheFile(bytes: Long) = File(context.cacheDir, "pictures/a.png").apply {
        parentFile!!.mkdirs()
        RandomAccessFile(this, "rw").use { it.setLength(bytes) }
    }

    @Test
    fun cacheOverTwentyMegabytesIsTrimmedAndTheRunTimeStored() = runBlocking {
        startKoin { modules(module { single { OkHttpClient.Builder().cache(Cache(File(context.filesDir, "http"), 1024 * 1024)).build() } }) }
        val cached = cacheFile(21L * 1024 * 1024)
        GuideDb(context).saveChannels(arrayListOf(ChannelLite(1, "One", ImageTemplate(""), ImageTemplate(""), SparseIntArray())))
        val before = System.currentTimeMillis()

        val result = worker().doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        assertFalse(cached.exists())
        assertEquals(0L, unnamed.CacheManager.getCacheSizeKb(context))
        assertTrue(PrefsHelper.getLong2(context, "pref_last_clean") >= before)
        assertTrue(GuideDb(context).loadChannels().isEmpty())
    }

    @Test
    fun smallCacheIsKept() = runBlocking {
        val cached = cacheFile(2048)

        assertEquals(ListenableWorker.Result.success(), worker().doWork())
        assertTrue(cached.exists())
    }

    @Test
    fun cleanIsRetriedWhenTheHttpCacheCannotBeReached() = runBlocking {
        // No dependency container: the HTTP cache can't be had, so the run is retried.
        cacheFile(21L * 1024 * 1024)

        val result = worker().doWork()

        assertEquals(ListenableWorker.Result.retry(), result)
    }
}
