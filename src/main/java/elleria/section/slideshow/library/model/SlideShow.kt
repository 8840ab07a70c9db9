package elleria.section.slideshow.library.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One slideshow of the gallery API (v1/fr/slideshows/{id}.json), read by the app's JSON converter:
 * its id, title and page url, and its slides in order.
 */
@Keep
class SlideShow {
    var id: Int = 0
    var title: String? = null
    var url: String? = null

    @SerializedName(value = "items", alternate = ["slides", "listItem"])
    var listItem: ArrayList<SlideShowItem>? = null
}
