package unnamed

import android.util.Log

/**
 * Debug switch of the box discovery and remote code: its callers build their messages only when
 * isLoggable() is true; log() and trace() mark the steps of a discovery in the "Nsd" log tag.
 */
object NsdLogger {

    private const val TAG = "Nsd"

    @JvmStatic
    fun isLoggable(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun log() {
        if (isLoggable()) {
            Log.d(TAG, caller())
        }
    }

    @JvmStatic
    fun trace() {
        if (isLoggable()) {
            Log.v(TAG, caller())
        }
    }

    private fun caller(): String {
        val frame = Throwable().stackTrace.getOrNull(2) ?: return ""
        return frame.className.substringAfterLast('.') + "." + frame.methodName
    }
}
