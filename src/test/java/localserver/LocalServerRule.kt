package localserver

import android.os.Looper
import elleria.library.api.ApiHosts
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import unnamed.ResultHolder

/** The local API server of a test, with the app's base URLs pointed at it; Koin is stopped after, and no view model factory or account manager outlives the test. */
class LocalServerRule : ExternalResource() {
    lateinit var server: LocalApiServer

    override fun before() {
        resetViewModelFactory()
        resetAccountManager()
        server = LocalApiServer.start(null)
        System.setProperty(ApiHosts.PROPERTY, server.baseUrl(""))
    }

    override fun after() {
        server.stop()
        System.clearProperty(ApiHosts.PROPERTY)
        stopKoin()
        resetViewModelFactory()
        resetAccountManager()
    }
}

/** The value that [holder] gets once the main looper has run the load, or null after 5 s. */
fun <T> awaitValue(holder: ResultHolder<T>): T? {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        holder.value?.let { return it }
        Thread.sleep(25)
    }
    return null
}
