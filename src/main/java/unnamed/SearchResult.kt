package unnamed

import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import elleria.section.videos.library.model.gson.VideoLite

/**
 * The app's search answer: the broadcasts found (programs), the articles, the people and the videos.
 */
open class SearchResult : SearchResultCommonImpl() {
    val programs: ArrayList<ProgramLite>?
        get() = items

    /** The articles found ("articles" items), read by Deserializers.SearchResultDeserializer. */
    @JvmField
    var articles: ArrayList<NewsLite>? = null

    /** The news tab's articles. */
    val news: ArrayList<NewsLite>?
        get() = articles

    /** The people found ("people" items), read by Deserializers.SearchResultDeserializer. */
    @JvmField
    var people: ArrayList<PersonDetail>? = null

    /** The videos found ("videos" items), read by DeserializersCommon.SearchResultDeserializerCommon. */
    @JvmField
    var videos: ArrayList<VideoLite>? = null
}
