package elleria.section.lottery.library.api;

import java.util.ArrayList;

import elleria.section.lottery.library.model.LotteryDraw;
import elleria.section.lottery.library.model.LotteryGrid;
import elleria.section.lottery.library.model.LotteryGridLite;
import elleria.section.lottery.library.model.LotteryInit;

import unnamed.av2;
import unnamed.ev2;
import unnamed.fa1;
import unnamed.fv2;
import unnamed.kt2;
import unnamed.mu2;
import unnamed.ru2;
import unnamed.uu2;
import unnamed.wu2;

public interface APILotteryService
{
    /**
     * Prefix shared by every endpoint path below.
     */
    String API_PATH = "/api/v1/tel";

    /**
     * Single shared instance reachable through the interface.
     */
    CompanionObject Companion = CompanionObject.INSTANCE;

    /**
     * The NoCache variants differ from their plain twins only by the no-cache header, which makes
     * HTTP caches revalidate.
     */
    @ru2(API_PATH + "/server/date")
    @wu2("Cache-Control: no-cache")
    kt2<fa1> getServerDateNoCache();

    /**
     * GET LIST OF DRAWS
     */
    @ru2(API_PATH + "/draws")
    kt2<ArrayList<LotteryDraw>> draws(@fv2("filter") String filter);

    /**
     * GET NEXT DRAW
     */
    @ru2(API_PATH + "/draws/next")
    @wu2("Cache-Control: no-cache")
    kt2<LotteryDraw> getNextDrawNoCache();

    @ru2(API_PATH + "/draws/next")
    kt2<LotteryDraw> getNextDraw();

    @ru2(API_PATH + "/players/{DEVICE_ID}/winning-grids/{gridId}")
    kt2<LotteryGrid> getWinningGrid(@ev2("gridId") final String gridId, @uu2("Cookie") String userCookie);

    /**
     * The page size is fixed at 100 in the path itself.
     */
    @ru2(API_PATH + "/players/{DEVICE_ID}?limit=100")
    kt2<LotteryInit> init();

    /**
     * Send user grid
     */
    @av2(API_PATH + "/players/{DEVICE_ID}/grids")
    kt2<LotteryGrid> sendGrid(final @mu2 LotteryGridLite lotteryGridLite);

    final class CompanionObject
    {
        static final CompanionObject INSTANCE = new CompanionObject();

        private CompanionObject()
        {
        }
    }
}
