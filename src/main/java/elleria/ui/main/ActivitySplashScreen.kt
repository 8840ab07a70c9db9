/*
 * Splash screen that sends television devices straight to the home screen and finishes; on other
 * devices it reveals the R.id.url text view. When animations are enabled, the view fades in;
 * otherwise TypingRunnable types the splash URL one character at a time. Each step is posted on
 * the activity's main-looper handler, and onDestroy clears that handler so no step runs after
 * destruction.
 */
package elleria.ui.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.k.basemanager.R
import unnamed.ActivityLauncher
import unnamed.BaseSplashActivity
import unnamed.DeviceUtils
import unnamed.NewsIdHolder
import unnamed.createHomeIntent

class ActivitySplashScreen : BaseSplashActivity() {

    private var urlView: TextView? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a television, urlView stays null, so the safe calls in onSplashStarted skip the view.
        if (DeviceUtils.isTelevision(this)) {
            this.startActivity(ActivityLauncher.createHomeIntent(this))
            this.finish()
        } else {
            this.urlView = this.findViewById(R.id.url)
        }
    }

    override fun onSplashStarted() {
        super.onSplashStarted()

        if (this.getAppService().isAnimationEnabled) {
            this.urlView?.apply {
                alpha = 0f
                // The fade starts 1380 ms after the splash begins and takes 120 ms.
                animate().alpha(1f).setStartDelay(1380).setDuration(120).apply {
                    start()
                }
            }
        } else {
            val holder = NewsIdHolder()
            val text = getString(R.string.splash_url)
            val duration = 800L
            // Spreads 800 ms over the text with integer division: a 20-character URL gives 40 ms
            // per character.
            val delay = duration / text.length

            this.urlView?.let { view ->
                view.text = null
                val typingRunnable = TypingRunnable(view, text, holder, this, delay)

                // Typing begins 1800 ms after the splash starts, later than the 1380 ms fade
                // delay.
                this.getHandler().postDelayed(typingRunnable, 1800)
            }
        }
    }

    fun getHandler() = this.handler

    override fun onDestroy() {
        super.onDestroy()

        this.handler.removeCallbacksAndMessages(null)
    }

    // Reveals the text one more character on each run until it is complete
    private class TypingRunnable(private val view: TextView,
                                 private val text: String,
                                 private val holder: NewsIdHolder,
                                 private val screen: ActivitySplashScreen,
                                 private val delay: Long
    ) : Runnable {

        override fun run() {
            // The postfix ++ shows the first index characters before incrementing. For "abc" the
            // runs reach index 3, and the last run shows the full text and posts nothing more.
            this.view.text = this.text.subSequence(0, this.holder.index++)

            if (this.holder.index <= this.text.length) {
                this.screen.getHandler().postDelayed(this, this.delay)
            }
        }

    }

}
