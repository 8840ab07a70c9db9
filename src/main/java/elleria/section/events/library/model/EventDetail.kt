/*
 * Holds an event's detail data: title, slug, image, related videos and news, two ShowPlayers
 * groups and a home list of Parcelable items. The companion builds a header string by formatting
 * one string resource with four labels.
 */
package elleria.section.events.library.model

import android.content.Context
import android.os.Parcelable

import androidx.annotation.Keep

import elleria.R
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite

@Keep
class EventDetail {

    var videos: ArrayList<VideoLite>? = null
    var news: ArrayList<NewsLite>? = null
    var title: String? = null
    var image: ImageTemplate? = null
    var titleSlug: String? = null
    var showPlayersFirst: ShowPlayers? = null
    var showPlayersSecond: ShowPlayers? = null
    var home: ArrayList<Parcelable>? = null

    companion object {

        /**
         * The four labels fill the resource's format arguments in the order given here, so
         * reordering them changes which label lands in which placeholder.
         */
        fun getDetailText(context: Context): String {
            return context.getString(
                    R.string.events_detail_header,
                    ProgramLite.getProjection(context),
                    NewsLite.getProjection(context),
                    VideoLite.getProjection(context),
                    Player.getPlayerLabel(context)
            )
        }
    }
}
