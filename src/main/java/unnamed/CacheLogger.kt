package unnamed

import android.util.Log

/**
 * Debug trace of the image screens (ImageZoomActivity calls it before a full-size load). Writes
 * to the log in debug builds only.
 */
object CacheLogger {

    @JvmStatic
    fun log() {
        if (Log.isLoggable("CacheLogger", Log.DEBUG)) {
            Log.d("CacheLogger", "full-size image load")
        }
    }
}
