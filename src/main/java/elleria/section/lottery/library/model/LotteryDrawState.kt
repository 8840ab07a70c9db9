package elleria.section.lottery.library.model

/**
 * What the lottery knows of the player: the draw open to grids (the next one), the draws the
 * player took part in, the extra grids left, and whether it was read from the server yet.
 */
class LotteryDrawState {

    var currentDraw: LotteryDraw? = null

    var draws: List<LotteryDraw> = emptyList()

    var remainingExtraGrids: Int = 0

    var isInitialized: Boolean = false

    /** Whether the server could be read (else the state is the one kept before). */
    var isLoaded: Boolean = false
}
