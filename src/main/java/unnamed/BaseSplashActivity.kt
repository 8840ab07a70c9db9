package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.k.basemanager.R

/**
 * Base of the splash screen: shows the splash layout, calls [onSplashStarted] once the screen is
 * visible, then after [SPLASH_DURATION_MS] opens the home screen and finishes. A splash that is
 * left (stopped) before the end opens nothing; coming back to it starts the wait again.
 */
open class BaseSplashActivity : BaseActivity() {

    private val splashHandler = Handler(Looper.getMainLooper())
    private var splashStarted = false

    private val openHome = Runnable {
        if (!isFinishing) {
            startActivity(ActivityLauncher.mainIntent(this))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isFinishing) {
            setContentView(R.layout.activity_splash)
        }
    }

    override fun onStart() {
        super.onStart()
        if (isFinishing) return
        if (!splashStarted) {
            splashStarted = true
            onSplashStarted()
        }
        splashHandler.postDelayed(openHome, SPLASH_DURATION_MS)
    }

    override fun onStop() {
        splashHandler.removeCallbacks(openHome)
        super.onStop()
    }

    /** Called once, when the splash first becomes visible: subclasses start their animations. */
    protected open fun onSplashStarted() {
    }

    companion object {
        /** Long enough for the splash text to be fully shown (typed by 2600 ms). */
        const val SPLASH_DURATION_MS = 3000L
    }
}
