package unnamed

import android.app.Application
import java.io.File
import localserver.AppStateRule
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApplicationModulesTest {

    @get:Rule
    val appState = AppStateRule()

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

    @Test
    fun theSharedClientNamesTheAppInEachRequest() {
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(app)
            modules(networkModule)
        }
        var sent: Request? = null
        // the request as the app's interceptors hand it on, answered here
        val client = GlobalContext.get().get<OkHttpClient>().newBuilder().addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }.build()

        client.newCall(Request.Builder().url("http://127.0.0.1:9/prismav2/broadcasts").build()).execute().close()

        assertTrue(sent!!.header("User-Agent")!!.contains("Elleria"))
    }
}
