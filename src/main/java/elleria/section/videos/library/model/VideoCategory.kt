/*
 * Mutable holder for a video category whose fields all start null, so each reader must handle a
 * missing value.
 */
package elleria.section.videos.library.model

import androidx.annotation.Keep
import elleria.library.model.gson.ImageTemplate
import unnamed.CategoryHeader

@Keep
class VideoCategory {

    var description: String? = null
    var header: CategoryHeader? = null
    var image: ImageTemplate? = null
    var slug: String? = null
    var type: String? = null
    var subcategories: ArrayList<Subcategory>? = null
    var videos: ArrayList<Video>? = null

    /**
     * Immutable subcategory entry whose id, slug and title are all non-null.
     */
    @Keep
    data class Subcategory(val id: Int, val slug: String, val title: String)
}
