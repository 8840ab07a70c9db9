package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * A lottery screen that loads (posts a grid, reads a draw's prize) once it is in front: its first
 * resume starts the load after [getDelayMillis] when a connection is there, else reports
 * [onLoadFailed]. Its dialogs' buttons come back as [onRetry] and [onCancel].
 */
abstract class BaseLotteryGridActivity : BaseLotteryActivity(), DialogFactory.Host {

    private val handler = Handler(Looper.getMainLooper())
    private var loadStarted = false

    private val startRunnable = Runnable {
        if (!isFinishing) {
            onRetry()
            onLoadSuccess()
        }
    }

    abstract fun getScreenName(): String

    /** How long the screen shows before its load starts. */
    open fun getDelayMillis(): Long = 0

    /** The fragment that [addContentFragment] puts in its container; none by default. */
    open fun createContentFragment(): Fragment? = null

    fun addContentFragment(containerId: Int) {
        val fragment = createContentFragment() ?: return
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    fun hasConnection(): Boolean = NetworkUtils.isConnected(applicationContext)

    /**
     * Starts the load (once) when a connection is there and tells whether it did; without one the
     * screen gets [onLoadFailed].
     */
    fun startLoading(): Boolean {
        if (!hasConnection()) {
            onLoadFailed()
            return false
        }
        if (!loadStarted) {
            loadStarted = true
            handler.postDelayed(startRunnable, getDelayMillis())
        }
        return true
    }

    /** Starts (or starts again) the screen's request. */
    override fun onRetry() {}

    override fun onCancel() {
        onLoadCancelled()
    }

    /** The load has started (the screen's own callbacks get its result). */
    open fun onLoadSuccess() {}

    open fun onLoadCancelled() {
        finish()
    }

    open fun onLoadError() {}

    /** No connection at the start. */
    open fun onLoadFailed() {
        onLoadError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResumeCounter.reset()
        Analytics.track(getScreenName())
    }

    override fun onResume() {
        ResumeCounter.increment()
        super.onResume()
    }

    override fun onPostResume() {
        super.onPostResume()
        if (ResumeCounter.count() <= 1) {
            startLoading()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(startRunnable)
        super.onDestroy()
    }
}
