/*
 * Model of the response of APILotteryService.init, holding the player's draws and the count of
 * extra grids left. If these values are absent, draws stays null and remainingExtraGrids stays 0.
 * getDraws returns the stored list itself, not a copy.
 */
package elleria.section.lottery.library.model;

import java.util.ArrayList;

public final class LotteryInit
{
    private ArrayList<LotteryDraw> draws;

    private int remainingExtraGrids;

    public LotteryInit()
    {
    }

    // region getter
    public ArrayList<LotteryDraw> getDraws()
    {
        return draws;
    }

    public int getRemainingExtraGrids()
    {
        return remainingExtraGrids;
    }
    // endregion

    // region setter
    public void setDraws(final ArrayList<LotteryDraw> draws)
    {
        this.draws = draws;
    }

    public void setRemainingExtraGrids(final int remainingExtraGrids)
    {
        this.remainingExtraGrids = remainingExtraGrids;
    }
    // endregion
}
