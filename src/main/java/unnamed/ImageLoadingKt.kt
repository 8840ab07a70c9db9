/*
 * ImageView extensions that load a url through PicassoLoader or CardConfigs. A null or blank url
 * starts no load; instead the view shows the options' placeholder, else their error drawable.
 */
@file:JvmName("ImageLoadingKt")

package unnamed

import android.widget.ImageView

/**
 * Accepts a null receiver and then does nothing; otherwise it cancels any pending load for this
 * view.
 */
fun ImageView?.clear() {
    if (this != null) {
        PicassoLoader.cancelImageView(this)
    }
}

fun ImageView.loadUrl(url: String?) {
    loadUrlWithOptions(url, null, null)
}

fun ImageView.loadUrlWithPlaceholder(url: String?, options: PicassoLoader.Options?) {
    loadUrlWithOptions(url, null, options)
}

fun ImageView.loadUrlWithListener(url: String?, listener: PicassoLoader.LoadListener?) {
    loadUrlWithOptions(url, listener, null)
}

fun ImageView.loadUrlWithOptions(url: String?, listener: PicassoLoader.LoadListener?, options: PicassoLoader.Options?) {
    // A blank url with options shows the placeholder, else the error drawable, else clears the
    // image. Without options the view keeps whatever it showed before.
    if (url.isNullOrBlank()) {
        if (options != null) {

            if (options.placeholder != null) {
                setImageDrawable(options.placeholder)
            } else if (options.error != null) {
                setImageDrawable(options.error)
            } else {
                setImageDrawable(null)
            }
        }
    } else {
        PicassoLoader.loadInto(this, url, options, listener)
    }
}

/**
 * The same with the image loader's own options (CardConfigs.CardConfig: size, placeholder, error,
 * tag, transformations), which the program rows and cards pass.
 */
fun ImageView.loadUrlWithPlaceholder(url: String?, options: CardConfigs.CardConfig?) {
    // Same blank-url rule as above, except that with neither drawable set the image is cleared by
    // passing null.
    if (url.isNullOrBlank()) {
        if (options != null) {
            setImageDrawable(options.placeholder ?: options.error)
        }
    } else {
        CardConfigs.loadInto(this, url, options, null)
    }
}

