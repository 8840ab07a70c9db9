/*
 * Provides default image-loading methods. loadTemplate fills an ImageView once per view, using a
 * placeholder tinted at the given size and a URL built from the template for a large size aligned
 * to the top. loadImage fetches a bitmap through CardConfigs.loadBitmapAsync and hands a Drawable
 * to a callback. It falls back to a placeholder resource on failure or when the bitmap is missing.
 * Both methods take their options and loading from CardConfigs.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import androidx.core.content.ContextCompat
import elleria.library.model.gson.ImageTemplate

/**
 * Generic image loading abstraction.
 */
interface ImageLoader {

    /**
     * Loads an image using a template.
     */
    fun loadTemplate(
        template: ImageTemplate?,
        imageView: ImageView,
        placeholderDrawWidth: Int,
        placeholderDrawHeight: Int,
    ) {
        val context = imageView.context
        val resources = context.resources
        // Any Boolean tag, true or false, counts as already loaded. A view with any other tag is
        // loaded, and its tag is overwritten.
        if (imageView.tag !is Boolean) {
            // the tag marks the view so the image is not loaded again at each bind
            imageView.tag = true
            val options = CardConfigs.newOptions()
            // The placeholder resource depends on whether the device is connected at the moment of
            // loading.
            options.placeholder = DrawableFactory.createTintedDrawable(
                context,
                placeholderDrawWidth,
                placeholderDrawHeight,
                if (ConnectivityUtils.isConnected(context)) 2131231771 else 2131231770
            )
            // A null template gives a null URL, which is still passed to the load call.
            val url = if (template == null) null else template.exactSize(
                CardConfigs.resolveSizeForDensityLow(resources, "large"),
                "top"
            )
            imageView.loadUrlWithPlaceholder(url, options)
        }
    }

    /**
     * Loads an image into a callback.
     */
    fun loadImage(
        context: Context,
        lifecycle: Lifecycle,
        url: String,
        options: CardConfigs.CardConfig,
        @DrawableRes placeholder: Int,
        onDrawableLoaded: (Drawable?) -> Unit
    ) {
        CardConfigs.loadBitmapAsync(
            context,
            url,
            options,
            object : CardConfigs.ImageLoadListener() {

                override fun onFailure() {
                    super.onFailure()
                    // Results are delivered only while the lifecycle is at least RESUMED.
                    // Otherwise onDrawableLoaded is never called.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        val drawable = ContextCompat.getDrawable(context, placeholder)
                        onDrawableLoaded(drawable)
                    }
                }

                override fun onLoaded(view: ImageView?, bitmap: Bitmap?) {
                    super.onLoaded(view, bitmap)

                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        var drawable: Drawable? = bitmap?.let {
                            BitmapDrawable(context.resources, bitmap)
                        }
                        // A null bitmap falls back to the placeholder, so the callback gets null
                        // only if the placeholder lookup itself returns null.
                        if (drawable == null) {
                            drawable = ContextCompat.getDrawable(context, placeholder)
                        }
                        onDrawableLoaded(drawable)
                    }
                }

            }
        )
    }

}
