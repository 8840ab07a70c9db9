package elleria.section.lottery.ui.playgrid

import android.content.Context
import com.google.gson.JsonParser
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGrid
import elleria.section.lottery.library.model.LotteryGridLite
import unnamed.ApiResponse
import unnamed.LotteryApi
import unnamed.LotteryDatabase
import unnamed.LotteryManager
import unnamed.TaskLoader
import java.io.IOException

/**
 * Posts the player's grid for a draw (POST players/{DEVICE_ID}/grids). A grid that breaks the
 * draw's rules is not sent: the answer is a failure with the rule's message (code [CODE_INVALID_GRID]).
 * The grid the server keeps comes back with its draw and the draw's grids, ready to be stored.
 */
class LotteryGridLoader(context: Context, private val grid: LotteryGridLite, private val draw: LotteryDraw) :
    TaskLoader<ApiResponse<LotteryGrid>>(context) {

    override fun loadInBackground(): ApiResponse<LotteryGrid> {
        val response = ApiResponse<LotteryGrid>()
        LotteryManager.setLoading(true)
        try {
            val broken = LotteryManager.checkGrid(context, grid, draw)
            if (broken != null) {
                response.code = CODE_INVALID_GRID
                response.message = broken
                return response
            }
            val answer = LotteryApi.service(context).sendGrid(grid).execute()
            if (!answer.isSuccessful) {
                response.code = answer.code()
                response.message = answer.errorBody()?.string()?.let { messageOf(it) }
                return response
            }
            val sent = answer.body() ?: LotteryGrid().apply {
                numbers = grid.numbers
                icons = grid.icons
            }
            if (sent.draw == null) sent.draw = withGrid(sent)
            sent.drawId = draw.id
            response.data = sent
            response.success = true
        } catch (e: IOException) {
            response.message = e.message
        } finally {
            LotteryManager.setLoading(false)
        }
        return response
    }

    /** The draw with the grids the player stored for it and the new one. */
    private fun withGrid(sent: LotteryGrid): LotteryDraw {
        val stored = draw.id?.let { id -> LotteryDatabase(context).use { it.getDraw(id) } }
        val grids = ArrayList(stored?.grids ?: draw.grids ?: arrayListOf())
        grids.add(sent)
        return (stored ?: draw).apply {
            config = config ?: draw.config
            this.grids = grids
        }
    }

    companion object {
        const val CODE_INVALID_GRID = 2001

        /** The "message" of an error's JSON body, else null. */
        private fun messageOf(body: String): String? = try {
            val json = JsonParser.parseString(body)
            if (json.isJsonObject && json.asJsonObject.has("message")) json.asJsonObject.get("message").asString else null
        } catch (e: RuntimeException) {
            null
        }
    }
}
