/*
 * Loads one image into this abstract fragment's layout. Subclasses call loadImage with a URL once
 * the view exists. A progress indicator shows while the image loads, and a failure brings up a
 * retry snackbar that calls loadImage again. On success the image is fitted to the view, and a
 * colour from its palette fades in as the fragment background. View references are set in
 * onViewCreated and cleared in onDestroyView, so loadImage does nothing once the view is gone.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import tv.zenbetix.library.customview.Progress

abstract class BaseImageFragment : BaseFragment() {

    private var imageView: ImageView? = null
    private var progress: Progress? = null
    private var imageHolder: ImageHolder? = null

    private fun showErrorSnackbar(url: String?) {
        // The snackbar is indefinite, so it stays until the user acts. Retry reloads the same URL
        // and dismisses the bar.
        val snackbar = Snackbar.make(progress!!, R.string.tld_common_error, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.tld_common_retry) {
            loadImage(url)
            snackbar.dismiss()
        }
        snackbar.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.item_image, container, false)
    }

    override fun onDestroyView() {
        clear(imageView)
        // The references are nulled so that callbacks, which use safe calls, find no views after
        // the view is destroyed.
        imageView = null
        progress = null
        imageHolder = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.image)
        progress = view.findViewById(R.id.progress)
        imageHolder = ImageHolder(imageView)
        val container = view.findViewById<ViewGroup>(R.id.container)

        // The base padding is half a margin. Insets add only to left, right and bottom, so the top
        // keeps the base padding. For example, 8 px of padding and a 48 px bottom inset give 56 px
        // at the bottom.
        val padding = resources.getDimensionPixelSize(R.dimen.tld_half_margin)
        ViewUtils.doOnApplyWindowInsets(container) { v, insets, _ ->
            v.setPadding(
                padding + insets.systemWindowInsetLeft,
                padding,
                padding + insets.systemWindowInsetRight,
                padding + insets.systemWindowInsetBottom
            )
        }
    }

    protected fun loadImage(url: String?) {
        progress?.show(true)

        imageView?.let {
            loadUrlWithListener(it, url, object : PicassoLoader.LoadListener() {
                override fun onFailure() {
                    super.onFailure()
                    // When the fragment is not resumed, no snackbar is shown and the progress is
                    // left as it is.
                    if (isResumed) {
                        progress?.hide(true)
                        showErrorSnackbar(url)
                    }
                }

                override fun onLoaded(view: ImageView?, bitmap: Bitmap?) {
                    progress?.hide(true)
                    // The scale type switches to FIT_CENTER only once a bitmap has arrived, and
                    // then the holder is refreshed.
                    imageHolder?.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    imageHolder?.update()
                    bitmap?.let {
                        PaletteWrapper.from(it).generate { palette -> applyPalette(palette) }
                    }
                }
            })
        }
    }

    private fun applyPalette(palette: PaletteWrapper?) {
        // This skips a palette result that arrives when the fragment is no longer added.
        if (isAdded && palette != null) {
            // White is passed as the default colour for the palette lookup.
            val backgroundColor = palette.getColor(getColorCompat(R.color.tld_white))
            val transition = TransitionDrawable(arrayOf(view?.background, ColorDrawable(backgroundColor)))
            view?.background = transition
            // With cross-fade off, the old background stays drawn while the new colour layer fades
            // in over it for 200 ms.
            transition.isCrossFadeEnabled = false
            transition.startTransition(200)
        }
    }
}
