package unnamed

import android.content.Context
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso

/**
 * The app's image loader: one Picasso instance with a memory cache that the application clears
 * when memory runs low or the app goes to the background.
 *
 * Written for the start of the app (part core-start): only the members that the application class
 * calls. The loading helpers that the screens call (newOptions, Options, loadInto,
 * resolveImageSize...) come with the parts whose screens use them.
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
}
