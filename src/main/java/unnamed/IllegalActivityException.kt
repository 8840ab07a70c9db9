package unnamed

/** Thrown when a video player is attached to a host that is not an activity. */
class IllegalActivityException(message: String) : IllegalStateException(message)
