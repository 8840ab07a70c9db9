package localserver

import android.os.Looper
import elleria.library.api.ApiHosts
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import unnamed.ResultHolder
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/**
 * The local API server of a test, with the app's base URLs pointed at it; Koin is stopped after, and
 * the app's static caches are forgotten before and after it.
 */
class LocalServerRule : ExternalResource() {
    lateinit var server: LocalApiServer
    private var proxies: ProxySelector? = null

    override fun before() {
        forgetStaticState()
        proxies = ProxySelector.getDefault()
        ProxySelector.setDefault(LocalOnly)
        server = LocalApiServer.start(null)
        System.setProperty(ApiHosts.PROPERTY, server.baseUrl(""))
    }

    override fun after() {
        server.stop()
        System.clearProperty(ApiHosts.PROPERTY)
        ProxySelector.setDefault(proxies)
        stopKoin()
        forgetStaticState()
    }

    /**
     * The test JVM outlives each test's application: the application that androidx's AndroidViewModelFactory
     * keeps once a screen has made its first AndroidViewModel (with its API clients, pointed at that test's
     * server), the account manager that
     * AccountManager2.getInstance() keeps, the preferences that PrefsHelper keeps, Picasso's singleton and
     * LocalBroadcastManager's (with its receivers) belong to one test's application (and Koin), and the view models' answers that MemoryCache
     * keeps for the JVM's life to one test's server; each test starts without them and leaves none.
     */
    private fun forgetStaticState() {
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        elleria.library.manager.AccountManager2::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        for (name in listOf("prefs", "editor")) {
            unnamed.PrefsHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        com.squareup.picasso.Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        unnamed.MemoryCache.clear()
    }
}

/**
 * Lets the app's requests reach this machine only: those for any other host (the outside services that
 * the code names: picture, sign-in and ad hosts) go to a closed local port and fail, as offline.
 */
object LocalOnly : ProxySelector() {
    private val closed = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(InetAddress.getLoopbackAddress(), 9)))

    override fun select(uri: URI): List<Proxy> =
        if (uri.host == "127.0.0.1" || uri.host == "localhost") listOf(Proxy.NO_PROXY) else closed

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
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

/** Runs the main looper, 100 ms of its clock at a time, until [done] holds or 200 rounds have passed. */
fun settle(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(50)
    }
}
