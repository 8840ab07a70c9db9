package elleria.section.lottery.ui.main

import android.content.Context
import elleria.section.lottery.library.model.LotteryDrawState
import unnamed.LotteryApi
import unnamed.LotteryDatabase
import unnamed.LotteryManager
import unnamed.TaskLoader
import java.io.IOException

/**
 * Reads the lottery's state from the server: the player (GET players/{DEVICE_ID}?limit=100: the
 * draws played with their grids, the extra grids left) and the next draw (GET draws/next, past
 * the HTTP caches when [force]). The played draws are stored; the state becomes LotteryManager's.
 */
class LotteryDrawStateLoader(context: Context, private val force: Boolean) : TaskLoader<LotteryDrawState>(context) {

    override fun loadInBackground(): LotteryDrawState {
        val state = LotteryManager.state
        try {
            val service = LotteryApi.service(context)
            val init = service.init().execute()
            if (init.isSuccessful) {
                val body = init.body()
                val draws = body?.draws.orEmpty()
                LotteryDatabase(context).use { db -> draws.forEach { db.saveDraw(it) } }
                state.draws = draws
                state.remainingExtraGrids = body?.remainingExtraGrids ?: 0
            }
            val next = (if (force) service.nextDrawNoCache else service.nextDraw).execute()
            if (next.isSuccessful) {
                LotteryManager.setCurrentDraw(next.body())
            }
            state.isLoaded = init.isSuccessful && next.isSuccessful
        } catch (e: IOException) {
            state.isLoaded = false
        }
        return state
    }
}
