/*
 * Tries a list of banner ads in alias order and moves to the next alias each time the current one
 * fails to load. load2 gives the current banner this banner's container and an internal listener.
 * On failure, that listener moves currentAlias forward, passes the same container and listener to
 * the next banner, reloads it and destroys the failed one. Successes go to this banner's own
 * listener. Configuration, handlers, visibility, pause/resume and clearing are passed on to every
 * entry in items.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import unnamed.AdConfig
import unnamed.AdsLoader

class AdWaterfallBanner(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    val aliasArray: ArrayList<String>,
    val items: HashMap<String, GenericAd>
) : GenericAdBanner(context, lifecycleOwner) {

    /**
     * Starts at the first alias. It is null for an empty list, in which case load2 does nothing.
     */
    private var currentAlias: String? = aliasArray.firstOrNull()

    private val adListener: AdListener = object : AdListener {
        override fun onLoadFailure(msg: String?) {
            AdsLoader.logError("AdWaterfall adLoadFailure for $currentAlias")
            // This is the internal adListener set by load2, so the next banner also reports back
            // here.
            val previousListener = items[currentAlias]?.listener
            val failedBanner = items[currentAlias] as GenericAdBanner
            // With aliases [a,b,c] and current b, indexOf gives 1 and the next alias is c. At c,
            // index 3 is out of range, so getOrNull returns null.
            currentAlias = aliasArray.getOrNull(aliasArray.indexOf(currentAlias) + 1)
            if (currentAlias != null) {
                (items[currentAlias!!] as? GenericAdBanner)?.run {
                    setContainer(this@AdWaterfallBanner.getContainer())
                    AdsLoader.logDebug("AdWaterfall load next $currentAlias")
                    listener = previousListener
                    reload()
                }
            } else {
                // Only when the last alias has failed does the outer listener see the failure.
                AdsLoader.logError("AdWaterfall no next : call main callback failure")
                listener?.onLoadFailure(msg)
            }
            // The failed banner is destroyed only after the next one has been started with its
            // container.
            failedBanner.destroy()
        }

        override fun onLoadSuccess(view: View?) {
            listener?.onLoadSuccess(view = view)
        }
    }

    override fun setBannersHandler(handler: Callbacks): GenericAd {
        items.forEach { ad ->
            (ad.value as? GenericAdBanner)?.setBannersHandler(handler)
        }
        return super.setBannersHandler(handler)
    }

    override fun load(): GenericAd {
        // Every entry's own load() runs first. Then super.load() calls reload, which runs this
        // class's load2 on the current alias.
        items.forEach { ad ->
            (ad.value as? GenericAdBanner)?.load()
        }
        return super.load()
    }

    override fun setAdContext(adContext: AdConfig): GenericAd {
        items.forEach {
            it.value.setAdContext(adContext)
        }
        return super.setAdContext(adContext)
    }

    override fun setEventHandler(handler: AdEventHandler): GenericAd {
        items.forEach {
            it.value.setEventHandler(handler)
        }
        return super.setEventHandler(handler)
    }

    override fun clear() {
        // destroy() on each entry also clears it and detaches it from its lifecycle.
        items.forEach { ad -> ad.value.destroy() }
        currentAlias = null
        super.clear()
    }

    override fun load2() {
        currentAlias?.let { alias ->
            (items[alias] as? GenericAdBanner)?.run {
                setContainer(this@AdWaterfallBanner.getContainer())
                listener = adListener
                reload()
            }
        }
    }

    override fun onPause() {
        items.forEach { ad -> ad.value.pause() }
    }

    override fun onResume() {
        items.forEach { ad -> ad.value.resume() }
    }

    override fun toString(): String {
        return aliasArray.toString()
    }

    override fun setVisibility(visibility: Int): GenericAd {
        items.forEach { it.value.setVisibility(visibility) }
        return super.setVisibility(visibility)
    }
}
