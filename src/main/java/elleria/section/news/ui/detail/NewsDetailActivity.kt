/*
 * Holds registered video player helpers and relays activity events to them: destroy releases each,
 * a new intent resets each, and back presses reach them before default handling.
 */
package elleria.section.news.ui.detail

import android.content.Intent
import unnamed.NewsActivity
import unnamed.VideoPlayerHelper

class NewsDetailActivity : NewsActivity(), VideoPlayerHelper.VideoHost {

    private val players = ArrayList<VideoPlayerHelper>()

    override fun registerHost(videoPlayerHelper: VideoPlayerHelper) {
        if (!players.contains(videoPlayerHelper)) {
            players += videoPlayerHelper
        }
    }

    override fun onBackPressed() {
        // any stops at the first helper that consumes the press; default back handling runs only
        // if none does.
        if (!players.any { it.handleBackPress() })
            super.onBackPressed()
    }

    override fun onDestroy() {
        players.forEach { it.release() }

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        players.forEach { it.reset() }
    }

    override fun unregisterHost(videoPlayerHelper: VideoPlayerHelper) {
        players -= videoPlayerHelper
    }
}
