package elleria.section.lottery

import unnamed.LotteryManager

/** LotteryManager is a process-wide object: a screen test leaves its draws to none after it. */
fun resetLotteryState() {
    LotteryManager.setCurrentDraw(null)
    LotteryManager.drawState.draw = null
    LotteryManager.serverTimeOffset = 0L
    LotteryManager.nextDraw = null
    LotteryManager.state.apply {
        draws = emptyList()
        remainingExtraGrids = 0
        isInitialized = false
        isLoaded = false
    }
}
