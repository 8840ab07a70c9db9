@file:JvmName("VideoIntents")

package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.video_player.ui.player.VideoPlayerActivity
import elleria.section.videos.library.model.gson.VideoLite

/**
 * The phone video player's intents, as extensions of the app's intents object. The player
 * (VideoPlayerActivity) reads "extra_video", closes without it, tracks the screen by
 * "extra_from_section" (program, news, events, video, video_player) and "extra_title".
 */
fun ActivityLauncher.videoIntent(context: Context, video: VideoLite, fromSection: String, title: String?): Intent =
    Intent(context, VideoPlayerActivity::class.java)
        .putExtra("extra_video", video)
        .putExtra("extra_from_section", fromSection)
        .putExtra("extra_title", title ?: video.title)

/** Same intent, as the events' video list opens it. */
fun ActivityLauncher.getVideoIntent(context: Context, video: VideoLite, fromSection: String, title: String?): Intent =
    videoIntent(context, video, fromSection, title)

/** Same intent, as a video deep link starts the player. */
fun ActivityLauncher.startPlayer(context: Context, video: VideoLite, fromSection: String, title: String?): Intent =
    videoIntent(context, video, fromSection, title)
