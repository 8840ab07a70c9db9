/*
 * Shows one event-detail fragment in the content area, built from the event id, title and image
 * carried by the intent, and closes itself when no positive id is given. Video player helpers
 * register themselves with the activity. It offers back presses to them first, resets them when a
 * new intent replaces the fragment, and releases them when it is destroyed.
 */
package elleria.section.events.ui.detail

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import unnamed.BaseActivity
import unnamed.EventDetailFragment
import unnamed.AppIntents
import unnamed.VideoPlayerHelper

class EventDetailActivity : BaseActivity(), VideoPlayerHelper.VideoHost {

    /**
     * Registered helpers in registration order, each held once; back presses are offered to them
     * in this order.
     */
    private val videoPlayerHelpers = mutableListOf<VideoPlayerHelper>()

    private fun showEventFragment(intent: Intent) {
        val eventId = intent.getIntExtra("extra_event_id", 0)
        val title = intent.getStringExtra("extra_title") ?: ""
        val imageUrl = intent.getStringExtra("extra_image")

        // A missing id reads as the default 0, so an intent without a positive id finishes the
        // activity instead of showing a fragment.
        if (eventId > 0) {
            supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, EventDetailFragment.newInstance(eventId, title, imageUrl))
                .commit()
        } else {
            finish()
        }
    }

    override fun registerHost(videoPlayerHelper: VideoPlayerHelper) {
        if (!videoPlayerHelpers.contains(videoPlayerHelper)) {
            videoPlayerHelpers.add(videoPlayerHelper)
        }
    }

    override fun unregisterHost(videoPlayerHelper: VideoPlayerHelper) {
        videoPlayerHelpers.remove(videoPlayerHelper)
    }

    override fun onBackPressed() {
        // any stops at the first helper that consumes the press, so helpers after it are not
        // asked.
        val handled = videoPlayerHelpers.any { it.handleBackPress() }
        if (!handled) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarMode(0)
        setToolbarTitle(intent.getStringExtra("extra_title"), true)

        // After recreation the fragment manager restores the existing fragment, so only a fresh
        // start adds one.
        if (savedInstanceState == null) {
            showEventFragment(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest event, so later reads of the intent see it
        // rather than the first launch.
        setIntent(intent)
        showEventFragment(intent)
        videoPlayerHelpers.forEach { player -> player.reset() }
    }

    override fun onDestroy() {
        videoPlayerHelpers.forEach { it.release() }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // When this activity is the task root, going up starts the main screen so the user has
            // somewhere to return to.
            if (isTaskRoot()) {
                startActivity(AppIntents.mainIntent(this))
            }
            super.onOptionsItemSelected(item)
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
