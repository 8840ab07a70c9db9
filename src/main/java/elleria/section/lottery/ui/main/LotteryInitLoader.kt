package elleria.section.lottery.ui.main

import android.content.Context
import elleria.section.lottery.library.model.LotteryInit
import unnamed.ApiResponse
import unnamed.LotteryApi
import unnamed.LotteryDatabase
import unnamed.LotteryManager
import unnamed.TaskLoader
import java.io.IOException

/**
 * The lottery main screen's first load: the player (GET players/{DEVICE_ID}?limit=100: the draws
 * played with their grids, kept in the database) and the next draw (GET draws/next).
 */
class LotteryInitLoader(context: Context) : TaskLoader<ApiResponse<LotteryInit>>(context) {

    override fun loadInBackground(): ApiResponse<LotteryInit> {
        val response = ApiResponse<LotteryInit>()
        try {
            val service = LotteryApi.service(context)
            val init = service.init().execute()
            if (!init.isSuccessful) {
                response.code = init.code()
                return response
            }
            val body = init.body() ?: LotteryInit()
            val draws = body.draws.orEmpty()
            LotteryDatabase(context).use { db -> draws.forEach { db.saveDraw(it) } }
            val state = LotteryManager.state
            state.draws = draws
            state.remainingExtraGrids = body.remainingExtraGrids
            val next = service.nextDraw.execute()
            if (next.isSuccessful) LotteryManager.setCurrentDraw(next.body())
            state.isLoaded = true
            response.data = body
            response.success = true
        } catch (e: IOException) {
            response.message = e.message
        }
        return response
    }
}
