package unnamed

import android.app.Activity

/**
 * The activities that ForegroundTracker tells the ad SDK about (AATKit.onActivityResume/Pause): the SDK
 * wants every activity of the app that may show its ads, so any activity.
 */
typealias AdsVideoActivity = Activity
