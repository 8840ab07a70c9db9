/*
 * Discovers Freebox v5 boxes by probing two fixed channel-list URLs over HTTP, and syncs a
 * FreeboxV5 entry for each one that answers with status 200; finishing needs no extra work.
 */
package unnamed

import android.content.Context
import elleria.section.remote.library.model.FreeboxV5
import java.net.HttpURLConnection

class FreeboxChannelProvider(appContext: Context): BoxDiscoverer(appContext) {

    override fun onResult(timout: Int) {

        NsdLogger.trace()

        //Freebox v5
        val hd1Status = UrlChecker.getStatusCode("http://hd1.freebox.fr/pub/channels", minOf(timout / 2, 1000))
        // Each probe waits at most half the given timeout, capped at 1000: 5000 gives 1000 and 800
        // gives 400.
        if (hd1Status == HttpURLConnection.HTTP_OK) {
            val freeboxV5 = FreeboxV5("Freebox", "Freebox HD / Cristal", "hd1.freebox.fr")
            syncBox(freeboxV5)
        }
        val hd2Status = UrlChecker.getStatusCode("http://hd2.freebox.fr/pub/channels", minOf(timout / 2, 1000))
        if (hd2Status == HttpURLConnection.HTTP_OK) {
            val freeboxV5 = FreeboxV5("Freebox 2", "Freebox HD / Cristal", "hd2.freebox.fr")
            syncBox(freeboxV5)
        }

        NsdLogger.trace()

    }

    override fun onFinished() {

    }

}
