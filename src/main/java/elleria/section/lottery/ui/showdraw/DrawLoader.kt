package elleria.section.lottery.ui.showdraw

import android.content.Context
import elleria.section.lottery.library.model.LotteryPrize
import unnamed.ApiResponse
import unnamed.LotteryApi
import unnamed.LotteryDatabase
import unnamed.LotteryManager
import unnamed.TaskLoader
import java.io.IOException

/**
 * A draw's result for the player: reads the done draws (GET draws?filter=done), keeps the draw's
 * winning numbers and icons with the player's stored grids, and answers the best prize that one of
 * those grids wins (null when none wins, or when the draw is not done yet).
 */
class DrawLoader(context: Context, private val drawId: String) : TaskLoader<ApiResponse<LotteryPrize>>(context) {

    override fun loadInBackground(): ApiResponse<LotteryPrize> {
        val response = ApiResponse<LotteryPrize>()
        try {
            val answer = LotteryApi.service(context).draws("done").execute()
            if (!answer.isSuccessful) {
                response.code = answer.code()
                return response
            }
            val remote = answer.body()?.firstOrNull { it.id == drawId }
            val database = LotteryDatabase(context)
            val draw = database.use { db ->
                val stored = db.getDraw(drawId)
                val merged = when {
                    remote == null -> stored
                    stored == null -> remote
                    else -> stored.apply {
                        winningNumbers = remote.winningNumbers
                        winningIcons = remote.winningIcons
                        prizes = remote.prizes ?: prizes
                        config = remote.config ?: config
                        date = remote.date ?: date
                    }
                }
                if (merged != null && stored != null) db.saveDraw(merged)
                merged
            }
            response.data = draw?.let { LotteryManager.findPrize(it) }
            response.success = true
        } catch (e: IOException) {
            response.message = e.message
        }
        return response
    }
}
