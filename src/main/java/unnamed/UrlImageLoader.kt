/*
 * Loads images from nullable URLs either into an ImageView or as a nullable Bitmap.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

interface UrlImageLoader {
    fun loadInto(url: String?, imageView: ImageView)

    fun loadBitmap(url: String?, context: Context): Bitmap?
}
