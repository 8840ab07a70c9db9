package unnamed

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends the HTTP GET commands of the boxes' remotes (Freebox v5, Livebox).
 */
object HttpSender {

    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "HttpSender").apply { isDaemon = true }
    }

    /**
     * Sends a GET to url, waiting at most timeoutMs to connect and to read. With async the request
     * goes out on a background thread, one after the other in call order, and the call returns at
     * once; otherwise it returns the HTTP status code (-1 when the box can't be reached).
     */
    @JvmStatic
    fun send(context: Context, url: String, timeoutMs: Int, async: Boolean): Int {
        if (async) {
            executor.execute { get(url, timeoutMs) }
            return 0
        }
        return get(url, timeoutMs)
    }

    internal fun get(url: String, timeoutMs: Int): Int {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.requestMethod = "GET"
            val code = connection.responseCode
            try {
                (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            } catch (ignored: Exception) {
            }
            code
        } catch (e: Exception) {
            if (NsdLogger.isLoggable()) {
                e.printStackTrace()
            }
            -1
        } finally {
            connection?.disconnect()
        }
    }
}
