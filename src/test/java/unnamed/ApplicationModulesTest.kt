package unnamed

import android.app.Application
import java.io.File
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApplicationModulesTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun baseModulesStartAndShareOneHttpClientWithItsDiskCache() {
        val app = RuntimeEnvironment.getApplication()
        // The modules of BaseApplication.onCreate, in its order.
        startKoin {
            androidContext(app)
            modules(coreModule + networkModule + databaseModule + repositoryModule + viewModelModule +
                    adsModule + trackingModule + accountModule + workerModule)
        }
        val koin = GlobalContext.get()

        val client = koin.get<OkHttpClient>()
        assertSame(client, koin.get<OkHttpClient>())
        assertEquals(10_000, client.connectTimeoutMillis)
        assertEquals(30_000, client.writeTimeoutMillis)
        assertEquals(File(app.cacheDir, "okhttp"), client.cache!!.directory)
        assertEquals(10L * 1024 * 1024, client.cache!!.maxSize())
    }
}
