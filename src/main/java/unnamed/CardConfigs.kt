/*
 * Loads remote images through a single lazily built Picasso instance and turns CardConfig option
 * objects into Picasso request settings. initialize must receive the Application first. After
 * that, every loading or cancelling call goes through ensureInitialized, which on first use builds
 * the Picasso singleton with an OkHttp downloader from Koin and a shared LruCache. Callers build a
 * CardConfig with the factory helpers, and applyOptions translates it into resize, crop,
 * placeholder and transformations before the request goes into an ImageView, a Target or a
 * blocking get. Size strings are integer resources times the rounded-up screen density, memoized
 * per bucket in sizeCache.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Cache
import com.squareup.picasso.Callback
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import com.squareup.picasso.OkHttp3Downloader
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import okhttp3.OkHttpClient
import java.io.IOException
import org.koin.android.ext.android.getKoin

object CardConfigs {

    /**
     * Display density rounded up to a whole number; 0 means getDensityScale has not run yet, and
     * it does not change once set.
     */
    private var density: Int = 0

    /**
     * The outer key is a bucket number passed to getSizeCache (0, 1 and 100 here), so the same
     * size name can hold a different string in each bucket; inner maps go from size name to a
     * "WIDTHxHEIGHT" string.
     */
    private val sizeCache: SimpleArrayMap<Int, SimpleArrayMap<String, String>> = SimpleArrayMap()

    /**
     * The LruCache handed to Picasso as its memory cache; it stays null until the initializer
     * runs, so clearCache does nothing before the first load.
     */
    private var cache: Cache? = null
    /**
     * Strong references to pending async Targets, keyed by url, because Picasso holds a Target
     * only weakly and an unreferenced one could be collected before its callback fires.
     */
    val targets: HashMap<String, Target> = HashMap()

    private fun ensureInitialized() {
        // Reading the lazy value runs the initializer once; later reads return at once.
        initializer.value
    }

    @JvmStatic
    fun initialize(app: Application) {
        // Only stores the application; Picasso is built on the first call that reaches
        // ensureInitialized, so this must run before any of them or the lateinit read throws.
        application = app
    }

    @JvmStatic
    fun newOptions(): CardConfig = CardConfig()

    @JvmStatic
    fun loadBitmapSync(context: Context, url: String?, options: CardConfig? = null): Bitmap? {
        // Blocks the calling thread until Picasso decodes the bitmap; a null or blank url returns
        // null without reaching Picasso, and an IOException from the download is printed and also
        // turned into null.
        return try {
            ensureInitialized()
            if (url.isNullOrBlank()) null else {
                val v = Picasso.get().load(url)
                options?.let { applyOptions(context, v, it) }
                v.get()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun loadBitmapAsync(
        context: Context,
        url: String,
        options: CardConfig?,
        listener: ImageLoadListener?
    ) {
        // The entry is added in onPrepareLoad and dropped when the load ends either way; the
        // listener gets a null ImageView because the bitmap is bound to no view.
        val cardTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                listener?.onLoaded(null, bitmap)
                targets.remove(url)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                listener?.onFailure()
                targets.remove(url)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                targets[url] = this
            }
        }
        ensureInitialized()
        val v = Picasso.get().load(url)
        options?.let { applyOptions(context, v, it) }
        v.into(cardTarget)
    }

    fun loadInto(
        imageView: ImageView,
        url: String,
        options: CardConfig?,
        listener: ImageLoadListener?
    ) {
        ensureInitialized()
        // Records on the view, under R.id.tag_url, which url was last requested for it.
        imageView.setTag(R.id.tag_url, url)
        val v = Picasso.get().load(url)
        options?.let { applyOptions(imageView.context, v, it) }
        // ImageLoadCallback reports back through the listener once Picasso has set the image or
        // failed.
        v.into(imageView, ImageLoadCallback(listener, imageView))
    }

    fun addScrollPause(recyclerView: RecyclerView, tag: String) {
        ensureInitialized()
        // Only requests carrying the same tag, set through CardConfig.tag, pause while the list
        // scrolls.
        recyclerView.addOnScrollListener(ScrollPauseListener(tag))
    }

    fun cancelImageView(imageView: ImageView) {
        // Initializing first makes Picasso.get() return the configured singleton instead of
        // creating a default one.
        ensureInitialized()
        Picasso.get().cancelRequest(imageView)
    }

    fun cancelUrl(url: String) {
        // Only Targets still pending from loadBitmapAsync are found here; the url entry is removed
        // either way.
        if (targets.containsKey(url)) {
            val target = targets[url] as Target
            ensureInitialized()
            Picasso.get().cancelRequest(target)
        }
        targets.remove(url)
    }

    @JvmStatic
    fun cancelTag(tag: String) {
        ensureInitialized()
        Picasso.get().cancelTag(tag)
    }

    @JvmStatic
    fun clearCache() {
        cache?.clear()
    }

    fun getDensityScale(resources: Resources): Int {
        if (density == 0) {
            // For example, a density of 1.5 gives 2 and 2.625 gives 3.
            density = Math.ceil(resources.displayMetrics.density.toDouble()).toInt()
        }
        return density
    }

    @JvmStatic
    fun resolveThumbSize(resources: Resources): String {
        // Called for its side effect of filling density, which the size below reads directly.
        getDensityScale(resources)
        val cache = getSizeCache(1)
        var size = cache["thumb"]
        if (size == null) {
            // The square edge is an integer resource times density, e.g. an integer of 60 at
            // density 2 gives "120x120"; the result is cached under "thumb" in bucket 1.
            val edge = resources.getInteger(2131492869) * density
            size = "${edge}x$edge"
            cache.put("thumb", size)
        }
        return size
    }

    /** The thumbnail size string ("144x144"): resolveThumbSize, as the rows and adapters call it. */
    @JvmStatic
    fun getThumbSize(resources: Resources): String = resolveThumbSize(resources)

    @JvmStatic
    fun resolveSizeForDensityLow(resources: Resources, imageSize: String): String {
        getDensityScale(resources)
        val cache = getSizeCache(0)
        var size = cache[imageSize]
        if (size == null) {
            // Width and height each come from their own integer resource times density; the first
            // string built for a name is returned on every later call, whatever Resources is
            // passed.
            size = when (imageSize) {
                "thumb" -> {
                    "${resources.getInteger(2131492889) * density}x" +
                        "${resources.getInteger(2131492887) * density}"
                }
                "medium" -> {
                    "${resources.getInteger(2131492885) * density}x" +
                        "${resources.getInteger(2131492883) * density}"
                }
                "large" -> {
                    "${resources.getInteger(2131492881) * density}x" +
                        "${resources.getInteger(2131492879) * density}"
                }
                else -> null
            }
            // An unknown name stores null, so it is looked up again next time and the method
            // returns an empty string.
            cache.put(imageSize, size)
        }
        return size ?: ""
    }

    /** A person's picture size ("WIDTHxHEIGHT"), as the casting rows name resolveSizeForDensityLow. */
    @JvmStatic
    fun resolvePersonImageSize(resources: Resources, imageSize: String): String = resolveSizeForDensityLow(resources, imageSize)

    @JvmStatic
    fun resolveSizeForDensityHigh(resources: Resources, imageSize: String): String {
        getDensityScale(resources)
        // Bucket 100 keeps these sizes apart from the bucket-0 ones, which use the same names but
        // other integer resources.
        val cache = getSizeCache(100)
        var size = cache[imageSize]
        if (size == null) {
            size = when (imageSize) {
                "thumb" -> {
                    "${resources.getInteger(2131492890) * density}x" +
                        "${resources.getInteger(2131492888) * density}"
                }
                "medium" -> {
                    "${resources.getInteger(2131492886) * density}x" +
                        "${resources.getInteger(2131492884) * density}"
                }
                "large" -> {
                    "${resources.getInteger(2131492882) * density}x" +
                        "${resources.getInteger(2131492880) * density}"
                }
                else -> null
            }
            cache.put(imageSize, size)
        }
        return size ?: ""
    }

    /**
     * Synchronized on CardConfigs so two callers cannot both create and store an inner map for the
     * same bucket; a missing bucket gets a new empty map.
     */
    @Synchronized
    fun getSizeCache(accuracy: Int): SimpleArrayMap<String, String> {
        var size = sizeCache[accuracy]
        if (size == null) {
            size = SimpleArrayMap()
            sizeCache.put(accuracy, size)
        }
        return size
    }

    @JvmStatic
    fun optionsWithPlaceholder(context: Context, placeholder: Int): CardConfig {
        // cornerRadius keeps its default of 0, so no rounded corners are applied.
        return buildOptions(context, placeholderRes = placeholder)
    }

    @JvmStatic
    fun optionsWithPlaceholders(context: Context, placeHolder: Int, corner: Int): CardConfig {
        // corner is in dp; buildOptions converts it to pixels and skips it when it is 0 or less.
        return buildOptions(context, placeholderRes = placeHolder, cornerRadius = corner)
    }

    /**
     * Sets width and height to the same pixel size when dimension is non-zero and leaves both at
     * -1 otherwise. It always attaches a default ImageTransform, which applyOptions turns into a
     * CropAlphaTransformer.
     */
    @JvmStatic
    fun optionsFromDimen(resources: Resources, dimension: Int = 0): CardConfig {
        val cardConfig = CardConfig()
        if (dimension != 0) {
            val size = resources.getDimensionPixelSize(dimension)
            cardConfig.width = size
            cardConfig.height = size
        }
        cardConfig.transform = ImageTransform()
        return cardConfig
    }

    /**
     * Each argument is copied into the CardConfig only when given, and drawables are resolved now
     * from context. Null options stay null, and dimen ids of 0 leave width or height at -1.
     * blurRequested lands in fade, which applyOptions turns into a FadeTransformation.
     * transformRequested lands in fadeEnabled, where false means noFade.
     */
    fun buildOptions(
        context: Context,
        errorRes: Int? = null,
        placeholderRes: Int? = null,
        cornerRadius: Int? = 0,
        targetWidthDimen: Int = 0,
        targetHeightDimen: Int = 0,
        blurRequested: Boolean? = null,
        transform: ImageTransform? = null,
        transformRequested: Boolean? = null
    ): CardConfig {
        val cardConfig = CardConfig()
        errorRes?.let {
            cardConfig.error = DrawableUtils.getDrawable(context, it)
        }
        placeholderRes?.let {
            cardConfig.placeholder = DrawableUtils.getDrawable(context, it)
        }
        // cornerRadius is in dp; only positive values are converted to pixels and stored.
        if (cornerRadius != null && cornerRadius > 0) {
            cardConfig.cornerRadius = DimenUtils.dpToPx(context.resources, cornerRadius)
        }
        blurRequested?.let {
            cardConfig.fade = it
        }
        transform?.let {
            cardConfig.transform = it
        }
        transformRequested?.let {
            cardConfig.fadeEnabled = it
        }
        if (targetWidthDimen != 0) {
            cardConfig.width = context.resources.getDimensionPixelSize(targetWidthDimen)
        }
        if (targetHeightDimen != 0) {
            cardConfig.height = context.resources.getDimensionPixelSize(targetHeightDimen)
        }
        return cardConfig
    }

    /**
     * Options of a card image: its [placeholderRes] drawable, [scaleType] the crop gravity (as
     * [CardConfig.placeholderRes] holds it) and its size from the [width] and [height] dimens.
     */
    fun buildOptionsWithDefaults(context: Context, placeholderRes: Int, scaleType: Int, width: Int, height: Int): CardConfig =
        buildOptions(context, placeholderRes = placeholderRes, targetWidthDimen = width, targetHeightDimen = height)
            .apply { this.placeholderRes = scaleType }

    /**
     * Translates a CardConfig into settings on builder and returns the same builder.
     */
    private fun applyOptions(context: Context, builder: RequestCreator, options: CardConfig): RequestCreator {
        // Resizing happens when at least one side was set, and the unset side is written back to
        // options as 0, which Picasso's resize treats as keeping the aspect ratio. For example,
        // width 200 and height -1 give resize(200, 0), and options.height stays 0 afterwards.
        if (options.width >= 0 || options.height >= 0) {
            if (options.width < 0) {
                options.width = 0
            }
            if (options.height < 0) {
                options.height = 0
            }
            builder.resize(options.width, options.height)
            builder.centerCrop(options.placeholderRes ?: Gravity.CENTER)
        }
        // Fading is turned off only when fadeEnabled is explicitly false; null keeps Picasso's
        // default fade.
        if (options.fadeEnabled != null && !options.fadeEnabled!!) {
            builder.noFade()
        }
        options.error?.let { builder.error(it) }
        options.placeholder?.let { builder.placeholder(it) }
        // Transformations run in the order added: rounded corners, blur, crop-alpha, then fade.
        options.cornerRadius?.let {
            builder.transform(RoundedCornersTransformation(it, 0, RoundedCornersTransformation.CornerType.ALL))
        }
        options.blurRadius?.let {
            // The blur sampling falls back to 1 when blurSampling is null.
            builder.transform(BlurTransformation(context, it, options.blurSampling ?: 1))
        }
        options.transform?.let {
            builder.transform(CropAlphaTransformer(it.radius, it.centerCrop, it.keepAspect))
        }
        options.tag?.let { builder.tag(it) }
        if (options.fade != null && options.fade!!) {
            builder.transform(FadeTransformation())
        }
        return builder
    }

    /**
     * Both callbacks default to doing nothing, so callers override only the one they need.
     */
    open class ImageLoadListener {
        open fun onLoaded(imageView: ImageView?, bitmap: Bitmap?) {}
        open fun onFailure() {}
    }

    private class ScrollPauseListener(private val tag: String) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Pause requests with this tag while scrolling, resume them once idle
            when (newState) {
                // 0, 1 and 2 are RecyclerView's idle, dragging and settling scroll states.
                0 -> Picasso.get().resumeTag(tag)
                1, 2 -> Picasso.get().pauseTag(tag)
            }
        }
    }

    private class ImageLoadCallback(
        private val listener: ImageLoadListener?,
        private val imageView: ImageView
    ) : Callback {
        /**
         * The bitmap is read back from the view, so it is null when the view's drawable is not a
         * BitmapDrawable.
         */
        override fun onSuccess() {
            listener?.let {
                val drawable = imageView.drawable
                val bitmapDrawable = drawable as? BitmapDrawable
                it.onLoaded(imageView, bitmapDrawable?.bitmap)
            }
        }

        override fun onError(e: Exception?) {
            listener?.onFailure()
        }
    }

    /**
     * Mutable request options read by applyOptions; -1 for width or height means unset, and each
     * null field is skipped.
     */
    class CardConfig {
        var height: Int = -1
        var width: Int = -1
        var placeholder: Drawable? = null
        var error: Drawable? = null
        var placeholderRes: Int? = null
        var transform: ImageTransform? = null
        var cornerRadius: Int? = null
        var fadeEnabled: Boolean? = null
        var blurRadius: Int? = null
        var blurSampling: Int? = null
        var fade: Boolean? = null
        var tag: String? = null
    }

    /**
     * Its three values are fixed at these defaults and passed to CropAlphaTransformer as radius,
     * centerCrop and keepAspect.
     */
    class ImageTransform {
        val keepAspect: Boolean = false
        val radius: Int = -1
        val centerCrop: Boolean = false
    }

    /**
     * Set by initialize and read only inside the initializer.
     */
    private lateinit var application: Application

    /**
     * Kotlin's default lazy is synchronized, so concurrent first loads build Picasso only once.
     */
    private val initializer: kotlin.Lazy<kotlin.Unit> = lazy {
        cache = LruCache(application)

        val builder = Picasso.Builder(application)
        // Koin get throws if no OkHttpClient definition is registered in the root scope.
        val consent = application.getKoin().get<OkHttpClient>().let {
            // Downloads go through the OkHttpClient registered in Koin.
            OkHttp3Downloader(it as OkHttpClient)
        }
        // Bitmaps decode as RGB_565, which takes half the memory of ARGB_8888 but has no alpha
        // channel; load indicators and logging are on only when isDebugBuild() returns true.
        builder.downloader(consent)
            .indicatorsEnabled(application.isDebugBuild())
            .defaultBitmapConfig(Bitmap.Config.RGB_565)
            .memoryCache(cache as Cache)
            .loggingEnabled(application.isDebugBuild())
            .build()
            .let {
                // Screens that load through Picasso.get() directly (the TV cards) may have made the
                // default singleton first; theirs is kept and this one is dropped.
                try {
                    Picasso.setSingletonInstance(it)
                } catch (e: IllegalStateException) {
                    it.shutdown()
                }
            }
    }
}
