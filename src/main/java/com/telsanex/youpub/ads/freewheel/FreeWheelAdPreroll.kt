/*
 * Plays a preroll ad in an AssetAnchor view that is driven by the configuration Bundle, for
 * callers of AdPlayer. prepareAd builds the view and wires four listeners that share this
 * instance, the container and the PageListener, then loads the ad. The listeners put the view into
 * the container, show or hide the container and report progress. adIsPlaying becomes true only on
 * an "AdStarted" message and false again on error or completion. Pause, resume, mute and stop act
 * on adView, so they do nothing before prepareAd or after destroyAd.
 */
package com.telsanex.youpub.ads.freewheel

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.Keep
import unnamed.AdPlayer
import unnamed.AssetAnchor
import unnamed.OnCompleteListener
import unnamed.OnErrorListener
import unnamed.OnMessageListener
import unnamed.OnReadyListener
import unnamed.PageListener
import fr.playsoft.elleria.R.string as StringRes2
import unnamed.ViewUtils

@Keep
class FreeWheelAdPreroll(private val configuration: Bundle) : AdPlayer {

    /**
     * Set in prepareAd and cleared by destroyAd or onContentEnd.
     */
    internal var adView: AssetAnchor? = null

    override var adIsPlaying: Boolean = false

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. It returns null for a
     * context with no Activity underneath, which makes prepareAd return false.
     */
    private fun getActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> getActivity(context.baseContext)
        else -> null
    }

    override fun destroyAd() {
        adView?.destroy()
        adView = null
    }

    /**
     * Drops the reference without calling destroy, unlike destroyAd.
     */
    fun onContentEnd() {
        adView = null
    }

    override fun pauseAd() {
        adView?.pause()
    }

    /**
     * Returns true once loading has started, or false when no Activity backs the container. The
     * ad's outcome arrives later through the listeners.
     */
    override fun prepareAd(adContainer: ViewGroup, adEvent: PageListener): Boolean {
        getActivity(adContainer.context)?.let { activity ->
            val adView = AssetAnchor(activity)
            this.adView = adView

            adView.setOnReadyListener(
                AdReadyListener(
                    adView,
                    activity,
                    this,
                    adContainer,
                    adEvent
                )
            )
            adView.setOnMessageListener(
                AdMessageListener(
                    activity,
                    this,
                    adContainer,
                    adEvent
                )
            )
            adView.setOnErrorListener(
                AdErrorListener(
                    activity,
                    this,
                    adContainer,
                    adEvent
                )
            )
            adView.setOnCompleteListener(
                AdCompleteListener(
                    activity,
                    this,
                    adContainer,
                    adEvent
                )
            )

            // This changes the caller's Bundle. A default remaining-time text from resources is
            // stored only when none was supplied, as happens when PrerollFreewheelConfig.toBundle
            // ran with remainingTimeSentence null.
            if (!configuration.containsKey("remainingAdTime")) {
                configuration.putString(
                    "remainingAdTime",
                    adContainer.context.getString(StringRes2.remaining_ad_time)
                )
            }

            adView.load(activity, configuration)

            return true
        }

        return false
    }

    override fun resumeAd() {
        adView?.resume()
    }

    override fun setIsMute(mute: Boolean) {
        // Injects script that sets muted on every video element in the ad's document. For example,
        // mute = true yields item.muted = true.
        adView?.evaluateScript("document.querySelectorAll(\"video\").forEach(function(item) {item.muted = $mute;});");
    }

    /**
     * The elvis operator gives Unit whether or not adView exists.
     */
    fun stopAd() = adView?.stop() ?: Unit

    private class AdReadyListener(
        private val anchor: AssetAnchor,
        activity: Activity,
        private val preroll: FreeWheelAdPreroll,
        private val group: ViewGroup,
        private val listener: PageListener
    ) : OnReadyListener {
        override fun onReady() {
            // The container is cleared first so the ad view becomes its only child.
            group.removeAllViews()
            group.addView(preroll.adView)
            anchor.start()
            // The container stays hidden until the ad actually starts
            ViewUtils.hide(group)
        }
    }

    private class AdMessageListener(
        activity: Activity,
        private val preroll: FreeWheelAdPreroll,
        private val group: ViewGroup,
        private val listener: PageListener
    ) : OnMessageListener {
        override fun onMessage(type: String?, data: Any?) {
            // Only "AdStarted" is handled; any other message type, or null, is ignored.
            when (type) {
                "AdStarted" -> {
                    preroll.adIsPlaying = true
                    ViewUtils.show(group)
                    // Hands the view to the page listener and then calls onDismiss, both at the
                    // moment the container is shown.
                    listener.onViewBound(preroll.adView)
                    listener.onDismiss()
                }
            }
        }
    }

    private class AdErrorListener(
        activity: Activity,
        private val preroll: FreeWheelAdPreroll,
        private val group: ViewGroup,
        private val listener: PageListener
    ) : OnErrorListener {
        /**
         * Clears and hides the container, then forwards code and message as one text. For example,
         * code 3 with a null message gives "3: null".
         */
        override fun onError(code: Int, message: String?) {
            group.removeAllViews()
            ViewUtils.hide(group)
            preroll.adIsPlaying = false
            listener.onError("$code: $message")
        }
    }

    private class AdCompleteListener(
        activity: Activity,
        private val preroll: FreeWheelAdPreroll,
        private val group: ViewGroup,
        private val listener: PageListener
    ) : OnCompleteListener {
        /**
         * Unlike the error path, this empties the container without hiding it, reports onRetry
         * instead of an error, and leaves adView set.
         */
        override fun onComplete() {
            group.removeAllViews()
            preroll.adIsPlaying = false
            listener.onRetry()
        }
    }
}
