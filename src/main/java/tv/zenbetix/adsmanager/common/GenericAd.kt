/*
 * Base class for ads that observe their owner's Lifecycle. reload detaches the ad, runs the
 * subclass's load2, then attaches it again. The ON_DESTROY event calls destroy, which clears the
 * ad, drops its listener and config, and nulls lifecycle so later reloads cannot re-register.
 * Pause and resume are guarded by a resumed flag, so onPause and onResume run only when the state
 * actually changes. Calls made directly by the waterfalls follow the same rule. Setters return
 * this so calls can be chained.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import unnamed.AdConfig
import unnamed.AdsLoader

abstract class GenericAd(
    val context: Context,
    private val lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    /**
     * Set to null by destroy, after which reload no longer attaches an observer.
     */
    var lifecycle: Lifecycle? = lifecycleOwner.lifecycle
        private set

    var adContext: AdConfig? = null

    protected fun getContextId(): String? {
        // Uses the config's userAgent if present, otherwise AdsLoader's region.
        return adContext?.userAgent ?: AdsLoader.getRegion()
    }

    abstract fun clear()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        clear()
        listener = null
        adContext = null
        lifecycle?.removeObserver(this@GenericAd)
        lifecycle = null
    }

    abstract fun load2()

    /**
     * Starts this ad: loads it now and follows its owner's lifecycle from then on.
     */
    open fun load(): GenericAd {
        reload()
        return this
    }

    fun reload() {
        // Removing before load2 and adding afterwards keeps a single registration. Adding to an
        // already started lifecycle replays events up to the current state, so resume() can fire
        // right after load2.
        lifecycle?.removeObserver(this@GenericAd)
        load2()
        lifecycle?.addObserver(this@GenericAd)
    }

    /**
     * Starts false, so a pause arriving before any resume is ignored.
     */
    private var resumed = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        if (resumed) {
            resumed = false
            onPause()
        }
    }

    abstract fun onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        if (!resumed) {
            resumed = true
            onResume()
        }
    }

    abstract fun onResume()

    open fun setAutoReload(flag: Boolean): GenericAd {
        return this
    }

    open fun setVisibility(visibility: Int): GenericAd {
        return this
    }

    /** The value last given to [setVisibility]; setting it passes it on the same way. */
    var visibility: Int = -1
        set(value) {
            // Stores the value first, then passes it to the overridable setVisibility.
            field = value
            setVisibility(value)
        }

    open fun setAdContext(adContext: AdConfig) : GenericAd {
        this.adContext = adContext
        return this
    }

    open var listener: AdListener? = null

    open fun setEventHandler(handler: AdEventHandler): GenericAd {
        return this
    }

    interface AdEventHandler {}

    interface AdListener {
        fun onLoadSuccess(view: View? = null)
        fun onLoadFailure(message: String?)
    }
}
