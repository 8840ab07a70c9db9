/*
 * Adapts CardConfigs image loading to UrlImageLoader: views get a fading load with a placeholder,
 * and bitmaps come straight from the synchronous CardConfigs call.
 */
package elleria.library.pmc

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import unnamed.CardConfigs
import unnamed.UrlImageLoader
import unnamed.loadUrlWithPlaceholder

class ImageLoader : UrlImageLoader {

    override fun loadInto(url: String?, view: ImageView) {
        val options = CardConfigs.CardConfig().apply {
            fade = true
        }
        view.loadUrlWithPlaceholder(url, options)
    }

    override fun loadBitmap(url: String?, context: Context): Bitmap? {
        return CardConfigs.loadBitmapSync(context, url)
    }
}
