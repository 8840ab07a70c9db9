package unnamed

import android.content.Context

/** Tells the lottery's screens that the game changed (a new draw, grids, tickets): "action_game_change". */
object GameStatusUpdater {
    const val ACTION_GAME_CHANGE = "action_game_change"

    @JvmStatic
    fun update(context: Context) = ReceiverRegistry.send(context.applicationContext, ACTION_GAME_CHANGE)
}
