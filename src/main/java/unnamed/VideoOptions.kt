package unnamed

/**
 * The options that a screen gives its inline video player (VideoPlayerHelper.getVideoOptions): the
 * tracker bound to the player's lifecycle and video, as the screens return them (EstatVideoTracker...).
 */
typealias VideoOptions = VideoLifecycleHandler
