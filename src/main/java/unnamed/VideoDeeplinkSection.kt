/*
 * A section that only serves deep links to single videos. Construction registers a VideoLite
 * deserializer in the Koin-provided registry. createIntent builds a minimal VideoLite from the
 * URI's last path segment and starts the player with it. It claims no URI through matchesUri and
 * supplies no data or fragment.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.section.videos.library.api.Deserializers
import elleria.section.videos.library.model.gson.VideoLite
import unnamed.SectionRegistry.SectionComponent
import org.koin.android.ext.android.getKoin

class VideoDeeplinkSection(application: Application) : SectionComponent {

    init {
        // This runs in the constructor, so the deserializer is registered as soon as the section
        // is created.
        application.getKoin().run {
            val registry = this.get<DeserializerRegistry>()
            registry.registerDeserializer(VideoLite::class.java, Deserializers.VideoLiteDeserializer())
        }
    }

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        // A URI with no path segments yields null, so no intent is produced.
        val videoId = uri.lastPathSegment ?: return null
        val video = VideoLite(videoId, "").apply {
            // The video has an empty title and a fixed platform value; only the id comes from the
            // link.
            Platform = "brightcove"
        }
        // The tag joins a prefix with the id; for example, a path ending in /abc gives
        // "deeplink-id:abc".
        return ActivityLauncher.startPlayer(activity, video, "video_player", "deeplink-id:" + videoId)
    }

    override fun getTitleResId(sectionId: String) = 2131231407

    override fun matchesUri(uri: Uri) = false

    override fun createData(): Any? = null

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?) = null
}
