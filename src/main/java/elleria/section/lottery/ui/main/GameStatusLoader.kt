package elleria.section.lottery.ui.main

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import unnamed.ApiResponse
import unnamed.LotteryApi
import unnamed.LotteryManager
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The game's status, read again each time the lottery comes back in front: the server's clock
 * (GET server/date, an ISO-8601 date or epoch milliseconds) and the next draw past the HTTP caches
 * (GET draws/next). Open when that draw still takes grids.
 */
class GameStatusLoader(context: Context) : AsyncTaskLoader<ApiResponse<ApiResponse.Status>>(context) {

    override fun onStartLoading() {
        forceLoad()
    }

    override fun loadInBackground(): ApiResponse<ApiResponse.Status> {
        val response = ApiResponse<ApiResponse.Status>()
        try {
            val service = LotteryApi.service(context)
            val date = service.serverDateNoCache.execute()
            if (date.isSuccessful) {
                parseServerDate(date.body()?.string())?.let {
                    LotteryManager.serverTimeOffset = it - System.currentTimeMillis()
                }
            }
            val next = service.nextDrawNoCache.execute()
            if (!next.isSuccessful) {
                response.code = next.code()
                return response
            }
            LotteryManager.setCurrentDraw(next.body())
            response.data = ApiResponse.Status().apply {
                open = next.body()?.let { LotteryManager.elapsedSince(it) > 60_000L } ?: false
            }
            response.success = true
        } catch (e: IOException) {
            response.message = e.message
        }
        return response
    }

    companion object {
        /** The server's date, in epoch milliseconds: a number, or an ISO-8601 date (in quotes or not). */
        @JvmStatic
        fun parseServerDate(body: String?): Long? {
            val text = body?.trim()?.trim('"') ?: return null
            text.toLongOrNull()?.let { return it }
            return try {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(text)?.time
            } catch (e: ParseException) {
                null
            }
        }
    }
}
