package unnamed

import android.util.Log

/** Debug logs of the code path: each call logs the method that made it. */
object DebugTrace {

    private const val TAG = "DebugTrace"

    /** Logs the calling method (class.method:line). */
    @JvmStatic
    fun trace() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, caller())
        }
    }

    @JvmStatic
    fun log() = trace()

    private fun caller(): String {
        val frame = Throwable().stackTrace.firstOrNull { it.className != DebugTrace::class.java.name }
        return frame?.let { "${it.className}.${it.methodName}:${it.lineNumber}" } ?: "?"
    }
}
