package unnamed

import android.widget.ImageView

/**
 * A single abstract method, so a lambda can implement it.
 */
fun interface ImageLoader3 {

    fun loadInto(url: String, imageView: ImageView)
}
