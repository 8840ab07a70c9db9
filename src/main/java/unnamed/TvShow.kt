/*
 * Holds a TV show's details and, in its companion, builds share texts from Android string
 * resources. Both public builders format an outer resource around one summary string.
 * buildSummaryText fills that summary with the video and broadcast limits and with the projection
 * strings from VideoLite, ProgramLite, NewsLite and PersonLite. Every call needs a Context to
 * resolve the resources.
 */
package unnamed

import android.content.Context
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.PersonLite
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite

data class TvShow(
        val id: String,
        val boneUUID: String?,
        val image: ImageTemplate?,
        val title: String?,
        val country: String?,
        val synopsis: String?,
        val review: String?,
        val rating: Double?,
        val releasedYear: Int,
        val nbSeason: Int,
        val type: String?,
        val userReviewAverage: Float?,
        val userReviewCount: Int,
        val shareUrl: String?,
        val video: VideoLite?,
        val broadcasts: List<ProgramLite>?,
        val articles: List<NewsLite>?,
        val casting: List<PersonLite>?) {

    companion object {
        private fun buildSummaryText(context: Context, maxVideo: String, maxBroadcast: String): String {
            val projection = ProgramLite.getProjection(context)
            val projNewsLite = NewsLite.getProjection(context)
            val projPersonLite = PersonLite.getProjection(context)
            // The argument order must match the placeholders in format_tv_show_summary: the video
            // limit, the video projection, the broadcast limit, then the program, news and person
            // projections.
            return context.getString(R.string.format_tv_show_summary, maxVideo, VideoLite.getProjection(context), maxBroadcast, projection, projNewsLite, projPersonLite)
        }

        fun getShareText(context: Context, tvShowId: String, maxVideo: String, maxBroadcast: String): String {
            return context.getString(R.string.share_tvshow_text, tvShowId, buildSummaryText(context, maxVideo, maxBroadcast))
        }

        /**
         * Same as getShareText, but it formats share_public_tvshow_text with a public id instead
         * of the show id.
         */
        fun getPublicShareText(context: Context, publicId: String, maxVideo: String, maxBroadcast: String): String {
            return context.getString(R.string.share_public_tvshow_text, publicId, buildSummaryText(context, maxVideo, maxBroadcast))
        }
    }
}
