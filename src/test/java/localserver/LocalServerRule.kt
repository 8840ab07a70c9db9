package localserver

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import elleria.library.api.ApiHosts
import io.reactivex.plugins.RxJavaPlugins
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.ResultHolder
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/** The app's static caches, forgotten before and after the test; RxJava's io scheduler and Koin, reset after it. */
open class AppStateRule : ExternalResource() {
    override fun before() = forgetStaticState()

    override fun after() {
        RxJavaPlugins.setIoSchedulerHandler(null)
        stopKoin()
        forgetStaticState()
    }

    /**
     * The test JVM outlives each test's application: the application that androidx's AndroidViewModelFactory
     * keeps once a screen has made its first AndroidViewModel (with its API clients, pointed at that test's
     * server), the account manager that
     * BaseAccountManager.getInstance() keeps, the preferences that PrefsHelper keeps, Picasso's singleton and
     * LocalBroadcastManager's (with its receivers) belong to one test's application (and Koin), the view models' answers that MemoryCache
     * keeps for the JVM's life to one test's server, and LotteryManager's draws to one test; each test starts without them and leaves none.
     */
    private fun forgetStaticState() {
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        elleria.library.manager.BaseAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        for (name in listOf("prefs", "editor")) {
            unnamed.PrefsHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        com.squareup.picasso.Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        unnamed.MemoryCache.clear()
        unnamed.LotteryManager.apply {
            setCurrentDraw(null)
            drawState.draw = null
            serverTimeOffset = 0L
            nextDraw = null
            state.apply {
                draws = emptyList()
                remainingExtraGrids = 0
                isInitialized = false
                isLoaded = false
            }
        }
    }
}

/**
 * The local API server of a test (serving [data] when given), with the app's base URLs pointed at it, and
 * the manifest's content providers installed when [manifestProviders]; the screens that the test opened
 * are closed after it, then Koin is stopped, and the app's static caches are forgotten before and after it.
 */
class LocalServerRule(private val data: File? = null, private val manifestProviders: Boolean = false) : AppStateRule() {
    lateinit var server: LocalApiServer
    private var proxies: ProxySelector? = null
    private val screens = mutableListOf<ActivityController<*>>()

    /**
     * [controller], closed (paused, stopped, destroyed) after the test, the last opened first, before the
     * server stops: its receivers and background work go with it.
     */
    fun <C : ActivityController<*>> closeAfter(controller: C): C = controller.also { screens += it }

    /** Closes [controller] now, and not again after the test. */
    fun close(controller: ActivityController<*>) {
        screens.remove(controller)
        controller.pause().stop().destroy()
    }

    override fun before() {
        super.before()
        proxies = ProxySelector.getDefault()
        ProxySelector.setDefault(LocalOnly)
        server = LocalApiServer.start(data)
        System.setProperty(ApiHosts.PROPERTY, server.baseUrl(""))
        if (manifestProviders) start.ManifestProviders.install()
    }

    override fun after() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        server.stop()
        System.clearProperty(ApiHosts.PROPERTY)
        ProxySelector.setDefault(proxies)
        super.after()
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

/** The value that [holder] gets once the main looper has run the load, or null after [timeoutMs]. */
fun <T> awaitValue(holder: ResultHolder<T>, timeoutMs: Long = 5_000): T? = awaitNonNull(timeoutMs) { holder.value }

/** The first value other than null that [get] gives while the main looper runs (as [idleUntil]), or null after [timeoutMs]. */
fun <T> awaitNonNull(timeoutMs: Long = 5_000, get: () -> T?): T? {
    var value: T? = null
    idleUntil(timeoutMs) { get()?.also { value = it } != null }
    return value
}

/** Runs the main looper, [step] of its clock at a time, until [done] holds or [rounds] rounds have passed. */
fun settle(step: Duration = Duration.ofMillis(100), rounds: Int = 200, done: () -> Boolean) {
    repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (done()) return
        Thread.sleep(50)
    }
}

/**
 * Runs the main looper (its clock stays) until [done] holds, with [pauseMs] of real time between runs for
 * the background threads; false after [timeoutMs].
 */
fun idleUntil(timeoutMs: Long = 5_000, pauseMs: Long = 25, done: () -> Boolean): Boolean =
    waitUntil(timeoutMs, pauseMs) { shadowOf(Looper.getMainLooper()).idle(); done() }

/**
 * Waits on real time only (the main looper is not run) until [done] holds, checking it again every [pauseMs];
 * false after [timeoutMs].
 */
fun waitUntil(timeoutMs: Long = 10_000, pauseMs: Long = 20, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(pauseMs)
    }
    return true
}

/**
 * Waits, when the local time is less than [seconds] before one of [hours] o'clock (0 for midnight), until that
 * hour has begun: a test that reads the hour or the day, and the screen that reads it again a moment later, then
 * see the same one.
 */
fun waitOutHourChange(vararg hours: Int, seconds: Int = 60) {
    val now = java.util.Calendar.getInstance()
    val left = (3600 - now[java.util.Calendar.MINUTE] * 60 - now[java.util.Calendar.SECOND]) * 1000L - now[java.util.Calendar.MILLISECOND]
    if ((now[java.util.Calendar.HOUR_OF_DAY] + 1) % 24 in hours && left <= seconds * 1000L) Thread.sleep(left + 200)
}

/** The texts of the shown TextViews under [view], in tree order. */
fun shownTexts(view: View): List<String> = when {
    view is TextView && view.isShown -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The texts of the VISIBLE TextViews of [activity]'s window laid out on a 1080x1920 screen, read again while the
 * main looper runs (as [idleUntil]) until they hold [expected] or 5 s have passed: the last ones read.
 */
fun textsOnceShown(activity: Activity, expected: String): List<String> {
    var texts = emptyList<String>()
    idleUntil {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        texts = ArrayList<String>().also { collect(root, it) }
        expected in texts
    }
    return texts
}

private fun collect(view: View, out: MutableList<String>) {
    if (view.visibility != View.VISIBLE) return
    if (view is TextView) out.add(view.text.toString())
    if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
}

/**
 * The [shownTexts] of [activity]'s window, read again while the main looper runs (as [idleUntil]) until [done]
 * holds for them or [timeoutMs] has passed: the last ones read.
 */
fun shownTextsOnce(activity: Activity, timeoutMs: Long = 5_000, done: (List<String>) -> Boolean): List<String> {
    var shown = emptyList<String>()
    idleUntil(timeoutMs) { shownTexts(activity.window.decorView).also { shown = it }.let(done) }
    return shown
}

/**
 * A WorkManager of the test's application (each test has its own; [resetWorkManager] after the test, as
 * WorkManagerImpl's instances are static and outlive the test's application).
 *
 * Its default process is the package's: Android runs an application without android:process in the process
 * named after its package, but under Robolectric the application's own ApplicationInfo keeps processName null
 * once the manifest's <application> has meta-data (the package manager fills the default in on a copy), and
 * WorkManager's greedy scheduler would then take the test for a secondary process and run no work.
 */
fun initWorkManager(context: Context) {
    val configuration = Configuration.Builder().setDefaultProcessName(context.packageName).build()
    WorkManagerImpl.setDelegate(
        WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor))
    )
}

/** Drops the WorkManager of [initWorkManager], so that later tests get their own application's. */
fun resetWorkManager() {
    WorkManagerImpl.setDelegate(null)
}
