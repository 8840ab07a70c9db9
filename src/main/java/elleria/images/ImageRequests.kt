package elleria.images

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Picasso
import elleria.library.model.gson.ImageTemplate

/**
 * Image requests of the app's views: a URL into an ImageView with Picasso, with the drawables to
 * show while it loads and when it fails.
 */
object ImageRequests {

    class Options {
        var placeholder: Drawable? = null
            private set
        var error: Drawable? = null
            private set

        fun placeholder(drawable: Drawable?): Options = apply { placeholder = drawable }

        fun error(drawable: Drawable?): Options = apply { error = drawable }
    }

    @JvmStatic
    fun defaultOptions(): Options = Options()

    /** Loads [url] into [view]; an empty URL shows the error drawable (or the placeholder). */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, options: Options = defaultOptions()) {
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(options.error ?: options.placeholder)
            return
        }
        var request = Picasso.get().load(url)
        options.placeholder?.let { request = request.placeholder(it) }
        options.error?.let { request = request.error(it) }
        request.into(view)
    }
}

/** The template's URL for an image of width x height in [format] ("png", "jpg"). */
fun ImageTemplate.resizedUrl(width: Int, height: Int, format: String): String =
    PrismaResizer(originUrl).resizedUrl(width = width, height = height, format = format)
