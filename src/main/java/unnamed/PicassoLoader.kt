package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.CropCircleTransformation

/**
 * The app's image loader: one Picasso instance with a memory cache that the application clears
 * when memory runs low or the app goes to the background.
 *
 * The screens' loading helpers (newOptions, Options, loadInto...) and the size strings of their
 * images: the density and the size caches are CardConfigs' (resolveImageSize in ImageSizeKt.kt,
 * resolveSmallImageSize/resolveLargeImageSize in ImageSizes.kt).
 */
object PicassoLoader {

    private var memoryCache: LruCache? = null
    private var picasso: Picasso? = null

    /** The shared Picasso, built on first use with a memory cache of 1/8 of the heap. */
    @JvmStatic
    @Synchronized
    fun get(context: Context): Picasso {
        return picasso ?: run {
            val cache = LruCache(context.applicationContext)
            memoryCache = cache
            Picasso.Builder(context.applicationContext).memoryCache(cache).build().also { picasso = it }
        }
    }

    /** Empties the memory cache of decoded images (nothing to do before the first load). */
    @JvmStatic
    @Synchronized
    fun clearCache() {
        memoryCache?.clear()
    }

    /**
     * How an image is loaded into a view: its size in pixels (0 keeps the image's own), the
     * drawable shown while it loads and the one shown when it fails; placeholderRes, when set, is
     * the gravity of a crop to that size (as CardConfigs names it); a circle crop, a blur.
     */
    class Options {
        var width: Int = 0
        var height: Int = 0
        var placeholder: Drawable? = null
        var error: Drawable? = null
        var placeholderRes: Int? = null
        @JvmField var circle: Boolean = false
        @JvmField var blurRadius: Int = 0
        @JvmField var blurSampling: Int = 1

        fun setCircle(circle: Boolean) { this.circle = circle }

        fun setBlurRadius(blurRadius: Int) { this.blurRadius = blurRadius }

        fun setBlurSampling(blurSampling: Int) { this.blurSampling = blurSampling }
    }

    /** Told the outcome of a load: the view and its bitmap, or the failure. */
    open class LoadListener {
        open fun onLoaded(view: ImageView?, bitmap: Bitmap?) {}
        open fun onFailure() {}
    }

    @JvmStatic
    fun newOptions(): Options = Options()

    fun getDensityScale(resources: Resources): Int = CardConfigs.getDensityScale(resources)

    fun getSizeCache(accuracy: Int) = CardConfigs.getSizeCache(accuracy)

    fun resolveSmallImageSize(resources: Resources, imageSize: String): String =
        CardConfigs.resolveSmallImageSize(resources, imageSize)

    fun resolveLargeImageSize(resources: Resources, imageSize: String): String =
        CardConfigs.resolveLargeImageSize(resources, imageSize)

    /** Options of a square image whose side is the dimension [dimension] (0: the image's own size). */
    @JvmStatic
    fun optionsFromDimen(resources: Resources, dimension: Int = 0): Options = Options().apply {
        if (dimension != 0) {
            width = resources.getDimensionPixelSize(dimension)
            height = width
        }
    }

    /**
     * Loads url into view: resized inside width x height when both are set (cropped to them with
     * a crop gravity), with the options' placeholder and error drawables, cropped to a circle or
     * blurred; the listener hears the outcome on the main thread.
     */
    @JvmStatic
    fun loadInto(view: ImageView, url: String, options: Options?, listener: LoadListener?) {
        val request = get(view.context).load(url)
        if (options != null) {
            if (options.width > 0 && options.height > 0) {
                request.resize(options.width, options.height)
                options.placeholderRes?.let { request.centerCrop(it) } ?: request.centerInside().onlyScaleDown()
            }
            options.placeholder?.let { request.placeholder(it) }
            options.error?.let { request.error(it) }
            if (options.circle) request.transform(CropCircleTransformation())
            if (options.blurRadius > 0) request.transform(BlurTransformation(view.context, options.blurRadius, options.blurSampling))
        }
        request.into(view, object : Callback {
            override fun onSuccess() {
                listener?.onLoaded(view, (view.drawable as? BitmapDrawable)?.bitmap)
            }

            override fun onError(e: Exception) {
                listener?.onFailure()
            }
        })
    }

    /** Stops the load going into view, if any. */
    @JvmStatic
    fun cancelImageView(view: ImageView) {
        get(view.context).cancelRequest(view)
    }

    /** Cancels the pending loads tagged tag (a list's images, when its view goes). */
    @JvmStatic
    fun cancelTag(tag: String) {
        picasso?.cancelTag(tag)
    }

    /** Pauses the loads tagged tag while recyclerView flings, and resumes them when it settles. */
    @JvmStatic
    fun addScrollPause(recyclerView: RecyclerView, tag: String) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                val loader = get(view.context)
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) loader.pauseTag(tag) else loader.resumeTag(tag)
            }
        })
    }
}
