package unnamed

import android.content.Context
import android.view.Gravity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Creates and caches layered drawables made of a colored background and an optional tinted icon.
 */
internal object DrawableFactory {
    /**
     * Cache of the last created drawables, keyed by their size, icon, colors and padding.
     */
    private val drawableCache = FifoCache<String, Drawable>(5)
    /**
     * Creates a new drawable of the size defined by [intrinsicWidth] and [intrinsicHeight] with a
     * plain background.
     */
    @JvmStatic @Synchronized fun createDrawable(context: Context, intrinsicWidth: Int, intrinsicHeight: Int):
            Drawable {
        // No icon is passed, so the result has only the background layer.
        return createLayerDrawable(
                context,
                intrinsicWidth = intrinsicWidth,
                intrinsicHeight = intrinsicHeight,
                colorRes = 2131100054
        )
    }

    /**
     * Creates a new drawable of the size defined by [intrinsicWidth] and [intrinsicHeight] with the
     * tinted image resource [iconRes].
     */
    @JvmStatic @Synchronized fun createTintedDrawable(context: Context, intrinsicWidth: Int, intrinsicHeight: Int,
                                                      iconRes: Int): Drawable {
        // A bottom padding of 0 is set explicitly, whereas null leaves the background padding
        // unchanged.
        return createLayerDrawable(
                context,
                intrinsicWidth = intrinsicWidth,
                intrinsicHeight = intrinsicHeight,
                iconRes = iconRes,
                iconColorRes = 2131100054,
                colorRes = 2131100053,
                paddingBottom = 0)
    }

    /**
     * If [negative] is true, the version is supported and this is a tablet, the first pair of
     * background and icon colors is used. Otherwise defaults on the second pair. [progressSize]
     * gives the icon that side in pixels, else it keeps its own size.
     */
    @JvmStatic @Synchronized fun createThemedDrawable(context: Context,
                                                      intrinsicWidth: Int,
                                                      intrinsicHeight: Int,
                                                      iconRes: Int,
                                                      negative: Boolean = true,
                                                      paddingBottom: Int? = null,
                                                      progressSize: Int? = null): Drawable {
        // All three conditions must hold for the first color pair; if any one fails, the second
        // pair is used.
        return if(negative && VersionUtils.isSupported() && DeviceUtils.isTablet(context)) {
            createLayerDrawable(
                    context, colorRes = 2131100053, iconRes = iconRes,
                    iconColorRes = 2131100054, intrinsicWidth = intrinsicWidth, intrinsicHeight = intrinsicHeight,
                    paddingBottom = paddingBottom, progressSize = progressSize)
        } else {
            createLayerDrawable(
                    context, colorRes = 2131100055, iconRes = iconRes,
                    iconColorRes = 2131100056, intrinsicWidth = intrinsicWidth, intrinsicHeight = intrinsicHeight,
                    paddingBottom = paddingBottom, progressSize = progressSize)
        }
    }

    /**
     * Creates a layered drawable with the given parameters.
     */
    @JvmStatic @Synchronized fun createLayerDrawable(context: Context,
                                                     intrinsicWidth: Int,
                                                     intrinsicHeight: Int,
                                                     iconRes: Int? = null,
                                                     iconColorRes: Int? = null,
                                                     colorRes: Int,
                                                     paddingBottom: Int? = null,
                                                     progressSize: Int? = null): Drawable {
        /**
         * Load from cache if it exists.
         */
        val K = ("$intrinsicWidth.$intrinsicHeight.$iconRes.$colorRes${progressSize?.let { ".$it" } ?: ""}" +
                "${iconColorRes?.let { ".c$it" } ?: ""}${paddingBottom?.let { ".p$it" } ?: ""}").toKey()
        // Size, icon, background color, and progressSize, iconColorRes and paddingBottom (when set)
        // form the key. With a width and height of 48, no icon and colorRes 7, the text is
        // "48.48.null.7" before toKey(). A cache hit returns the same Drawable instance to every
        // caller. The whole lookup and insert sequence runs under the object's lock, since every
        // creating method is @Synchronized.
        if (drawableCache.containsKey(K)) {
            return drawableCache[K] as Drawable
        }
        /**
         * Create the background shape
         */
        val background = ShapeDrawable()
        // The resource id is resolved into an ARGB color before it is painted.
        @ColorInt val color = context.resolveColor(colorRes)
        background.paint.color = color
        /**
         * Set the size of the background
         */
        background.intrinsicWidth = intrinsicWidth
        // These sizes become the intrinsic size of the LayerDrawable, because the background is
        // its first layer.
        background.intrinsicHeight = intrinsicHeight
        if(paddingBottom != null) {
            background.setPadding(0, 0, 0, paddingBottom)
        }
        /**
         * Some layer drawables have a background and an icon, some only have a background. When
         * both [iconRes] and [iconColorRes] are given, a tinted icon is centered on the background.
         */
        val drawable: Drawable = if(iconRes == null || iconColorRes == null) {
            // If either iconRes or iconColorRes is null, no icon layer is built.
            LayerDrawable(arrayOf(background))
        } else {
            @ColorInt val iconTintColor = context.resolveColor(iconColorRes)
            val bitmap = context.loadBitmap(iconRes)
            val icon = BitmapDrawable(context.resources,
                    progressSize?.let { Bitmap.createScaledBitmap(bitmap, it, it, true) } ?: bitmap)
            DrawableCompat.setTint(icon, iconTintColor)
            // CENTER keeps the bitmap at its own size in the middle of the layer instead of
            // stretching it to the bounds.
            icon.gravity = Gravity.CENTER
            // Layer order puts the background first, drawn underneath the icon.
            LayerDrawable(arrayOf(background, icon))
        }
        /**
         * Cache this result for further use.
         */
        drawableCache.put(K, drawable)
        return drawable
    }

    /**
     * Empty the [drawableCache]
     */
    @Synchronized fun clearCache() = drawableCache.clear()
}
