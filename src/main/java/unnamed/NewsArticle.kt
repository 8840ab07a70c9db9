package unnamed

import android.content.Context
import java.util.Date
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.People
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite

/**
 * An article of the news API (articles/{id}.json) as its detail screen shows it. The constructor
 * takes the fields in the order that DeserializerNews reads them; [url] holds the article's body
 * markup, which [buildHtml] turns into the page of the article's web view.
 */
abstract class NewsArticle(
    val id: Int,
    val title: String?,
    /** The lead paragraph (HTML). */
    val description: String?,
    /** The body markup. */
    val url: String?,
    /** The signature line (author). */
    val summary: String?,
    val publishedAt: Date?,
    val image: ImageTemplate?,
    /** The article's permalink on the web site. */
    val link: String?,
    val uuid: String?,
    val people: List<People>?,
    /** The article's address from its "_links". */
    val webUrl: String?,
    /** Slug of the article's primary category. */
    val category: String?,
    relatedNews: List<NewsLite>?,
    /** Id of the article's slideshow (0 without one). */
    val photosCount: Int,
    val video: VideoLite?,
    val videos: List<VideoLite>?,
    /** The tags' slugs, joined by ", ". */
    val tag: String?,
    /** The tags' names. */
    val keywords: List<String>,
    val liveStartedAt: Date?,
    val liveEndedAt: Date?
) {

    /** Related articles; the detail's view model keeps only the first ones. */
    var relatedNews: List<NewsLite>? = relatedNews

    val numericId: Int
        get() = id

    /** A live article: started and not ended yet. */
    val isLive: Boolean
        get() = liveStartedAt != null && (liveEndedAt == null || liveEndedAt.after(Date()))

    /** The page that the article's web view shows. */
    abstract fun buildHtml(context: Context): String

    /**
     * [text] escaped for a single-quoted JavaScript string (backslash, quotes, line breaks and
     * "</" so that it can't close the script element); null gives "".
     */
    protected fun escapeJavaScript(text: String?): String {
        if (text == null) return ""
        val out = StringBuilder(text.length + 8)
        for (c in text) {
            when (c) {
                '\\' -> out.append("\\\\")
                '\'' -> out.append("\\'")
                '"' -> out.append("\\\"")
                '\n' -> out.append("\\n")
                '\r' -> out.append("\\r")
                '\t' -> out.append("\\t")
                '/' -> out.append(if (out.endsWith("<")) "\\/" else "/")
                else -> out.append(c)
            }
        }
        return out.toString()
    }
}
