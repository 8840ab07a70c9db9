package tv.zenbetix.adsmanager.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class GenericAdInterstitial(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : GenericAd(context, lifecycleOwner) {

    override var listener: AdListener? = null
        set(value) {
            // Any listener that is not a Listener is stored as null.
            field = if (value !is Listener) null else value
        }

    abstract fun isReady(): Boolean

    /** Shows the loaded ad; nothing happens when none is ready. */
    open fun show() {}

    /**
     * Adds show and dismiss events on top of load results.
     */
    interface Listener : AdListener {
        fun onShown() = onCompleted()
        fun onClosed() {}

        /** The shown event, under the name that the screens' listeners and InterstitialPresenter give it. */
        fun onCompleted() {}

        /** The ad SDK's broadcasts (AddAppTrAdHandler): an ad is ready, was opened, was closed. */
        fun onAdAvailable() = onLoadSuccess()
        fun onAdOpened() = onShown()
        fun onAdClosed() = onClosed()
    }
}
