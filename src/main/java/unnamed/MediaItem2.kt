/*
 * Abstract base holding shared media metadata (text, dates, image, people, related news, videos,
 * keywords) and implementing LiveTimed through the live start and end dates passed to its
 * constructor.
 */
package unnamed

import java.util.Date
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.People
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite

/**
 * Every property is read-only except relatedNews, which can be replaced after construction;
 * keywordsName is the only list that cannot be null.
 */
abstract class MediaItem2(
        val id: Int,
        val title: String?,
        val description: String?,
        val url: String?,
        val summary: String?,
        val publishedAt: Date?,
        val image: ImageTemplate?,
        val subtitle: String?,
        val link: String?,
        val people: List<People>?,
        val category: String?,
        val tag: String?,
        var relatedNews: List<NewsLite>?,
        val count: Int,
        val video: VideoLite?,
        val videos: List<VideoLite>?,
        divertissement: String?,
        val keywordsName: List<String>,

        override val liveStartedAt: Date?,
        override val liveEndedAt: Date?

) : LiveTimed
