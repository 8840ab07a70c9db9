/*
 * Turns an article into the text loaded for its embedded view: buildHtml takes the article's url
 * string and appends one inline script that runs once when loaded. The script swaps each
 * Brightcove video element for a tappable poster image that calls Android.showVideo. It loads the
 * Instagram, Twitter or Facebook embed script only when that network's markup is on the page, and
 * points deeplink anchors at their data-api-deeplink value. buildVideoScript fills one video
 * snippet per Brightcove entry, while buildSummary stands apart and only formats a resource
 * string.
 */
package unnamed

import android.content.Context
import java.util.Date
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.People
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite

class ArticleEmbedHtml(
        id: Int,
        url: String?,
        title: String?,
        description: String?,
        summary: String?,
        publicationDateTime: Date?,
        image: ImageTemplate?,
        channelSecondary: String?,
        channelTertiary: String?,
        peoples: List<People>?,
        mode: String?,
        subtitle: String?,
        relatedNews: List<NewsLite>?,
        photosCount: Int,
        video: VideoLite?,
        videos: List<VideoLite>?,
        sectionName: String?,
        keywordsName: List<String>,
        endLiveDateTime: Date?,
        expirationDateTime: Date?
) : NewsArticle(
        id,
        url,
        title,
        description,
        summary,
        publicationDateTime,
        image,
        channelSecondary,
        channelTertiary,
        peoples,
        mode,
        subtitle,
        relatedNews,
        photosCount,
        video,
        videos,
        sectionName,
        keywordsName,
        endLiveDateTime,
        expirationDateTime
) {
    companion object {
        /**
         * Fills the item_summary string resource with the projections of People, NewsLite and
         * VideoLite, in that order.
         */
        fun buildSummary(context: Context): String {
            return context.getString(R.string.item_summary, People.getProjection(context), NewsLite.getProjection(context), VideoLite.getProjection(context))
        }
    }

    override fun buildHtml(context: Context): String {
        // With no url nothing is built, not even the script, so the caller gets an empty string.
        if (url.isNullOrEmpty()) return ""

        var html = url

        // Placeholder size as width x height in pixels: 640 and 360 give "640x360", the form
        // passed to exactSize for the poster image.
        val imageSize = "${context.resources.getDimensionPixelSize(R.dimen.media_placeholder_width)}x${context.resources.getDimensionPixelSize(R.dimen.media_placeholder_height)}"

        // Everything runs inside one immediately invoked function, so its variables stay local.
        // The fold adds a snippet only for videos whose Platform is exactly "brightcove". Other
        // platforms and a null or empty list add nothing, so for two videos, one Brightcove and
        // one not, exactly one snippet is emitted. The selector matches a video element whose
        // data-ads-core attribute contains the playerVideoId entry for that provider id.
        val scriptList = "" +
                "\n<script>\n(function(){" +
                (if (videos.isNullOrEmpty())
                    ""
                else
                    videos?.fold("") { partialScript, item ->
                        when {
                            "brightcove" == item.Platform ->
                                "$partialScript${buildVideoScript(
                                        "video[data-ads-core*=\"\\\\\"playerVideoId\\\\\":\\\\\"${item.providerId}\\\\\"\\\"]",
                                        item, imageSize)}"
                            else -> partialScript
                        }
                    }) +
                "\nfunction addScript(src){ var script = document.createElement('script');script.setAttribute('src',src);script.setAttribute('defer','true');script.setAttribute('async','true');script.setAttribute('charset','utf-8');document.body.appendChild(script);}" +
                "\nif(document.querySelector('blockquote.instagram-media')) addScript('https://platform.instagram.com/fr_FR/embeds.js');" +
                "\nif(document.querySelector('blockquote.twitter-tweet')) addScript('https://platform.twitter.com/widgets.js');" +
                "\nif(document.querySelector('div.fb-post') || document.querySelector('div.fb-video')) { addScript('https://connect.facebook.net/fr_FR/sdk.js#xfbml=1&version=v2.11'); var divRoot=document.createElement('div');divRoot.setAttribute('id','fb-root');document.body.appendChild(divRoot);}" +
                "\nif(document.querySelector('a[data-api-deeplink]')) { document.querySelectorAll('a[data-api-deeplink]').forEach(function(link) { link.setAttribute('href', link.getAttribute('data-api-deeplink')); } ); }" +
                "\n})();" +
                "\n</script>"

        html += scriptList

        return html
    }

    /**
     * Builds the snippet for one video by filling the template's bracketed tokens. If no element
     * matches the selector the snippet does nothing; otherwise the new div copies the old
     * element's inline style so the poster keeps its size.
     */
    private fun buildVideoScript(selector: String, item: VideoLite, imageSize: String): String {
        var script = "" +
                "var elt = document.querySelector('[VIDEO_SELECTOR]');\n" +
                "if(elt) \n" +
                "{\n" +
                "    var cssText = elt.style.cssText;\n" +
                "    var divVideo = document.createElement('div');\n" +
                "    divVideo.style.cssText = cssText;\n" +
                "    divVideo.innerHTML= \"<img src='file:///android_asset/img/ph_play.png' style='background:url([URL_IMAGE]);background-size:cover;width:100%;' />\";\n" +
                "    divVideo.onclick = function() { Android.showVideo('[PROVIDER_ID]', '[VIDEO_TITLE]'); };\n" +
                "    elt.parentNode.replaceChild(divVideo, elt)\n" +
                "};"
        script = script.replace("[VIDEO_SELECTOR]", selector)
        script = script.replace("[PROVIDER_ID]", item.providerId)

        // Poster source is the video's image at the placeholder size when it has one, an empty
        // string if exactSize yields null, and the bundled ph_video asset when there is no image.
        val partialUrlImage = if (item.Image?.hasImage() == true)
            item.Image?.exactSize(imageSize) ?: ""
        else
            "file:///android_asset/img/ph_video.png"
        script = script.replace("[URL_IMAGE]", partialUrlImage)
        // The article's title, not the video's, lands inside a single-quoted JavaScript string in
        // the click handler, so it goes through escapeJavaScript first.
        script = script.replace("[VIDEO_TITLE]", escapeJavaScript(title))

        return script
    }
}
