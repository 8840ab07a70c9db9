/*
 * Sends a tracking request on a background dispatcher, then reports the result on the main
 * dispatcher. A one-element array makes a plain request to that URL. A two-element array posts the
 * second element as UTF-8 JSON to the first. Any other size sends nothing and is still logged as a
 * success. After a success, the shared controller's in-memory and stored event queues are cleared,
 * and the flush timer is stopped once both are empty.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL

class PixelSender {

    // One value: plain request to the URL; two values: the second is posted as a JSON body
    suspend fun sendAsync(values: Array<String>) {
        return withContext(CoroutineDispatchers.background) {
            // Holds the outcome so it can be passed from the background block to the
            // main-dispatcher block.
            var exception: Exception? = null
            try {
                if (values.size == 1) {
                    var url = FirebasePerfUrlConnection.instrument(URL(values[0]).openConnection()) as HttpURLConnection
                    try {
                        // Reading the input stream sends the request and waits for the response;
                        // the body is thrown away and the stream is closed.
                        url.inputStream.use { }
                    } finally {
                        // The connection is released even if the request throws.
                        url.disconnect()
                    }
                } else if (values.size == 2) {
                    val url = FirebasePerfUrlConnection.instrument(URL(values[0]).openConnection()) as HttpURLConnection
                    try {
                    url.doOutput = true
                    url.setRequestProperty("Content-Type", "application/json")
                    val os = url.outputStream
                    val input = values[1]
                    // The body is written and the stream closed before the response is read.
                    os.use { os.write(input.toByteArray(charset = Charsets.UTF_8)) }
                    url.inputStream.use { }
                    } finally {
                        url.disconnect()
                    }
                }
            } catch (e: Exception) {
                exception = e
            }
            withContext(CoroutineDispatchers.main) {
                if (exception != null) {
                    NewsAdsController.log("Pixel request exception")
                    NewsAdsController.log(exception.toString())
                } else {
                    NewsAdsController.log("Pixel request success")
                    var fc : NewsAdsController? = null
                    try {
                        // sharedInstance can throw NullPointerException; catching it means a
                        // missing controller only causes a log line.
                        fc = NewsAdsController.sharedInstance()
                    } catch (e: NullPointerException) {
                        NewsAdsController.log("ParselyTracker is null")
                    }
                    if (fc != null) {
                        fc.eventQueue()?.clear()
                        fc.purgeStoredQueue()
                        // The timer stops only when both queues report zero after the purge.
                        if (fc.queueSize() == 0 && fc.storedQueueSize() == 0) {
                            NewsAdsController.log("Event queue empty, flush timer cleared.")
                            fc.stopFlushTimer()
                        }
                    }
                }

            }
        }
    }

}
