/*
 * Contract for loading an image from a URL into an ImageView.
 */
package unnamed

import android.widget.ImageView

fun interface AdImageLoader {

    fun loadInto(url: String, imageView: ImageView)
}
