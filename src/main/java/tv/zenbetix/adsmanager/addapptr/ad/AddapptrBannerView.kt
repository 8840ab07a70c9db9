/*
 * Loads an AddApptr banner into a BannerPlacement layout tied to a lifecycle. Sizes from a
 * comma-separated string become the request's banner sizes, and load2 builds a BannerRequest with
 * targeting and an optional content URL. The placement answers through onRequestCompleted. At most
 * one request is pending and one layout held at a time: the request field is cleared on
 * completion, and a new layout replaces and destroys the old one. Pause and resume reach the
 * layout's first child view through reflection, and clear cancels and destroys everything.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.taltator.addapptr.BannerPlacement
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.BannerRequest
import com.taltator.addapptr.BannerRequestCompletionListener
import com.taltator.addapptr.BannerRequestError
import com.taltator.addapptr.BannerSize
import java.lang.reflect.Method
import unnamed.AdsLoader
import unnamed.StringUtils

class AddapptrBannerView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val placement: BannerPlacement,
    sizes: String?
) : AddapptrAdBannerObject(context, lifecycleOwner), BannerRequestCompletionListener {

    private val bannerSizes = HashSet<BannerSize>()
    private var request: BannerRequest? = null
    private var layout: BannerPlacementLayout? = null

    /**
     * Each non-empty entry is trimmed and mapped to a size, and any unknown name becomes
     * MultipleSizes, so "Banner320x53, foo" yields {Banner320x53, MultipleSizes}. The empty check
     * runs before trimming, so an entry of only spaces also maps to MultipleSizes. The HashSet
     * drops duplicates.
     */
    init {
        sizes?.split(",")
            ?.filterNot { TextUtils.isEmpty(it) }
            ?.forEach {
                bannerSizes.add(
                    when (it.trim()) {
                        "Banner320x53" -> BannerSize.Banner320x53
                        "Banner320x75" -> BannerSize.Banner320x75
                        "Banner468x60" -> BannerSize.Banner468x60
                        "Banner300x250" -> BannerSize.Banner300x250
                        "Banner320x100" -> BannerSize.Banner320x100
                        "Banner320x150" -> BannerSize.Banner320x150
                        "Banner320x160" -> BannerSize.Banner320x160
                        "Banner320x480" -> BannerSize.Banner320x480
                        "Banner768x90" -> BannerSize.Banner768x90
                        else -> BannerSize.MultipleSizes
                    }
                )
            }
    }

    /**
     * Looks up a public no-argument method by name and calls it. Returns true only when both the
     * lookup and the call succeed, and swallows every exception, so a view without the method is
     * skipped.
     */
    private fun invokeNoArgMethod(obj: Any, methodName: String): Boolean {
        val method: Method? = try { obj.javaClass.getMethod(methodName) } catch (e: Exception) { null }
        if (method != null) {
            try {
                method.invoke(obj)
                return true
            } catch (e: Exception) {}
        }
        return false
    }

    /**
     * Cancels any pending request with the placement before dropping the reference.
     */
    private fun cancelRequest() {
        request?.also { placement.cancel(it) }
        request = null
    }

    private fun destroyLayout() {
        cancelRequest()
        layout?.destroy()
        layout = null
    }

    override fun clear() {
        super.clear()
        destroyLayout()
        AdsLoader.logDebug("AddapptrBannerView destroyInternal()")
    }

    override fun onRequestCompleted(
        bannerPlacementLayout: BannerPlacementLayout?,
        bannerRequestError: BannerRequestError?
    ) {
        // Cleared first so load2 may issue a new request. destroyLayout below then finds no
        // request to cancel and only destroys the previous layout before the new one is stored.
        request = null
        if (bannerPlacementLayout != null) {
            destroyLayout()
            layout = bannerPlacementLayout
            listener?.onLoadSuccess(bannerPlacementLayout)
        } else {
            // With a null error, the message ends in "null".
            listener?.onLoadFailure("onRequestCompleted, error: " + bannerRequestError?.message)
        }
    }

    override fun load2() {
        // Requests only while resumed, with no request pending and no layout held. Once a banner
        // is stored, no new request is made until clear drops the layout.
        if (
            lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
            && request == null
            && layout == null
        ) {
            val request = BannerRequest(null)

            // An empty set leaves the request's default sizes untouched.
            if (bannerSizes.isNotEmpty()) {
                // Use always a copy for setBannerSizes()
                request.bannerSizes = HashSet(bannerSizes)
            }

            request.targetingInformation = targeting()
            val contextId = getContextId()
            // The context id is sent as the content-targeting URL only when it is non-blank.
            if (contextId != null && StringUtils.isNotBlank(contextId)) {
                request.contentTargetingUrl = contextId
            }

            placement.requestAd(request, this)
            // Recorded so that repeated load2 calls skip while this request is pending, and so
            // cancelRequest can cancel it.
            this.request = request
            AdsLoader.logDebug("AddapptrBannerView loadInternal()")
        }
    }

    override fun onPause() {
        layout?.also {
            // Only the first child receives pause, and the reflective call does nothing when that
            // view lacks the method.
            if (it.childCount > 0) {
                it.getChildAt(0)?.also { view ->
                    invokeNoArgMethod(view, "pause")
                }
            }

            AdsLoader.logDebug("AddapptrBannerView pauseInternal()")
        }
    }

    override fun onResume() {
        // Loading first lets a resume issue a request when none is pending and no layout is held.
        // The layout's first child is then resumed by reflection.
        load2()

        layout?.also {
            if (it.childCount > 0) {
                it.getChildAt(0)?.also { view ->
                    invokeNoArgMethod(view, "resume")
                }
            }
        }

        AdsLoader.logDebug("AddapptrBannerView resumeInternal()")
    }

    companion object
}
