/*
 * Maps a section id to a path segment, then builds a playback URL from it with the release package
 * name.
 */
package unnamed

import unnamed.UrlBuilder

object SectionPathResolver {

    fun buildSectionPath(formatPlayer: String, sectionId: String): String {
        // An unlisted id, such as "sports", falls back to "programs". The id "video" becomes
        // "videos".
        val section = when (sectionId) {
            "news" -> "news"
            "events" -> "events"
            "video" -> "videos"
            "program" -> "programs"
            else -> "programs"
        }

        // obtiene el packageName de release
        return UrlBuilder.buildPlaybackUrl(
            "TEL",
            Constants.getReleasePackagename(),
            formatPlayer,
            section
        )
    }
}
