/*
 * Builds a slideshow summary from a JSONObject, reading optional keys with defaults instead of
 * exceptions, and an image template from a nested cover object.
 */
package elleria.section.slideshow.library.model

import androidx.annotation.Keep

import org.json.JSONObject

import elleria.library.model.gson.ImageTemplate

@Keep
class SlideShowLite(jsonObject: JSONObject) {
    var title = jsonObject.optString("title")
    var urlAPISlideshow: String? = jsonObject.optString("urlapi")
    var urlImage: String? = jsonObject.optString("image")
    var datePublish = jsonObject.optLong("published")

    /** Modèle */
    var urlTemplate: ImageTemplate? = null

    /**
     * urlTemplate stays null unless "cover" is an object whose "urlTemplate" is a string; for
     * example, a numeric value is ignored.
     */
    init {
        if (jsonObject.has("cover")) {
            jsonObject.optJSONObject("cover")?.also {
                if (it.has("urlTemplate")) {
                    val templateUrl = it.opt("urlTemplate")
                    if (templateUrl is String) {
                        urlTemplate = ImageTemplate(templateUrl)

                    }
                }
            }
        }
    }
}
