/*
 * Shows an ad in a caller's container: a placeholder content view is attached first, then show()
 * starts the load and, on a result, fades the placeholder out and adds the ad view. When a header
 * is set or test mode is on, the ad goes into a vertical wrapper with the header above and a debug
 * label below. show() replaces the current listener with one that places the view and then
 * forwards to the previous listener, so configuration calls must come before show().
 */
package tv.zenbetix.adsmanager.common

import android.annotation.SuppressLint
import android.content.Context
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import unnamed.AdsLoader
import unnamed.LabelTextView
import unnamed.LoadingView
import unnamed.SharedElementHost

abstract class GenericAdBanner(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : GenericAd(context, lifecycleOwner) {

    /**
     * Placeholder shown while the ad loads; it is faded out and removed on either load result.
     */
    private var contentView: View? = null

    /**
     * Held weakly so the banner does not keep the container alive; getContainer returns null once
     * it is collected or cleared.
     */
    private var containerRef: WeakReference<ViewGroup>? = null

    private var callbacks: Callbacks? = null
    var tagView: View? = null
    var alias: String? = null
    /**
     * Either a View or a SharedElementHost; other types are ignored on load. After a load with a
     * SharedElementHost, this field holds that host's end view instead.
     */
    private var headerView: Any? = null
    /**
     * The wrapper from the last show() and the listener it forwards to; comparing against them
     * keeps a repeated show() from wrapping its own wrapper.
     */
    private var showListener: AdListener? = null
    private var showOuterListener: AdListener? = null

    protected fun currentContent(): View? = contentView

    fun attachContent(viewContainer :ViewGroup) {
        contentView?.let {
            // fadeOutAndRemove leaves alpha at 0, so a view that was faded out earlier would
            // otherwise be attached invisible.
            it.alpha = 1f
            viewContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun fadeOutAndRemove(viewContainer :ViewGroup) {
        contentView?.let {view->
            view.animate()
                .alpha(0f)
                .setDuration(400)
                .withEndAction {
                    // Removal waits for the 400 ms fade, so the placeholder and the new ad view
                    // share the container until then.
                    viewContainer.removeView(view)
                }
                .start()
        }
    }


    /**
     * Shows the ad inside the given container, wrapped with the header view (and a debug label in test mode) when needed.
     */
    open fun show(genericBannerview: ViewGroup) {
        setContainer(genericBannerview)
        genericBannerview.removeAllViews()

        // Set only when the container's parent is a ViewGroup whose tag is a View; otherwise it is
        // null.
        tagView = genericBannerview.parent.let{it as? ViewGroup}?.tag as? View

        // Decided once per show(), so a header set after this point is shown only if a wrapper was
        // already made.
        val wrapperContainer = when {
            headerView != null || AdsLoader.isTestMode() -> {
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                }
            }
            else -> null
        }

        contentView?.let{attachContent(genericBannerview)}
        // The current listener is captured before it is replaced, so results are still forwarded
        // to it. If it is the one an earlier show installed, the listener it forwarded to is used.
        val outerListener = if (showListener != null && listener === showListener) showOuterListener else listener
        showOuterListener = outerListener
        listener = object:AdListener {

            // Runs when the header's end view is clicked. It uses the host's transition or a 200
            // ms AutoTransition to animate the wrapper so that it holds only the shared view, then
            // pauses and destroys this ad.
            private fun applyHeaderTransition(premiumHeaderView: SharedElementHost, wrapperContainer: ViewGroup, view:View) {
                premiumHeaderView.reset()
                val transition = premiumHeaderView.getTransition() ?:
                                    AutoTransition().apply{duration = 200}
                TransitionManager.beginDelayedTransition(wrapperContainer,transition)
                wrapperContainer.removeAllViews()
                wrapperContainer.addView(premiumHeaderView.sharedView)
                this@GenericAdBanner.pause()
                this@GenericAdBanner.destroy()
            }
            @SuppressLint("SetTextI18n")
            override fun onLoadSuccess(view: View?){
                // A view that already has a parent cannot be added elsewhere, so it is first
                // detached from any earlier container.
                view?.let { (it.parent as? ViewGroup)?.removeView(it) }
                currentContent()?.let { fadeOutAndRemove(genericBannerview) }

                wrapperContainer?.let { wrapper ->
                    genericBannerview.addView(wrapper,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                    // The header is added before the ad view, so the wrapper's vertical order is
                    // header, ad, then the test-mode label.
                    headerView?.let{ header->
                        val view: View? = when(header) {
                            is View -> header
                            is SharedElementHost -> {
                                header.endView.also { endView->
                                    endView.setOnClickListener {
                                        applyHeaderTransition(header,wrapper,it)
                                    }
                                    // Later show() calls then take the plain View branch; the
                                    // click listener set here stays on the end view.
                                    headerView = endView
                                }
                            }
                            else -> null
                        }

                        view?.let{
                            it.parent.let{it as? ViewGroup}?.removeView(it)
                            wrapper.addView(it,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        }
                    }

                    wrapper.addView(view,layoutParamsFor(genericBannerview,view?.layoutParams))
                    if(AdsLoader.isTestMode()) LabelTextView(context).apply {
                        text = "Alias --> ${alias}\n${adContext}"
                        wrapper.addView(this,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                } ?: run{
                        genericBannerview.addView(view,layoutParamsFor(genericBannerview,view?.layoutParams))
                    }

                outerListener?.onLoadSuccess(view)
            }

            override fun onLoadFailure(message: String?) {
                // On failure only the placeholder is removed, which leaves the container empty.
                currentContent()?.let { fadeOutAndRemove(genericBannerview) }
                outerListener?.onLoadFailure(message)
            }
        }
        showListener = listener
        load()
    }

    /**
     * Width and height come from the view's own params, defaulting to MATCH_PARENT by
     * WRAP_CONTENT. A FrameLayout container always gets fresh centred params, and other existing
     * params are returned unchanged. For example, with params null and a FrameLayout, the result
     * is FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, CENTER).
     */
    private fun layoutParamsFor( view: ViewGroup, params: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        val width = params?.width?:ViewGroup.LayoutParams.MATCH_PARENT
        val height = params?.height?:ViewGroup.LayoutParams.WRAP_CONTENT
        return    when {
            view is FrameLayout -> {
                FrameLayout.LayoutParams(width, height, Gravity.CENTER)
            }
            params == null -> {
                ViewGroup.LayoutParams(width, height)
            }
            else -> {
                params
            }
        }
    }

    fun setContainer(container: ViewGroup?) {
        // Passing null clears the old reference but leaves it in containerRef, so getContainer
        // then returns null.
        containerRef?.clear()
        if (container != null) containerRef = WeakReference(container)
    }

    open class DefaultCallbacks : Callbacks

    open fun setBannersHandler(handler: Callbacks): GenericAd = this.apply {
        this.callbacks = handler
    }

    fun setHeaderView(headerView: Any) {
        this.headerView = headerView
    }

    open fun withLoadingView(): GenericAd {
        // A content view that is already set is kept; a LoadingView is made only when there is
        // none.
        this.contentView = contentView ?: LoadingView(context)
        return this
    }
    open fun withContentView(view:View): GenericAd {
        this.contentView = view
        return this
    }

    open fun withDefaults(): GenericAd {
        return this
    }

    fun getContainer(): ViewGroup? = containerRef?.get()
    fun getContentView(): View? = contentView

    override fun clear() {
        tagView = null
        containerRef?.clear()
        contentView = null
        headerView = null
    }

    interface Callbacks
}
